/*
 * Receives the banner image for a loaded ad and stores it in the adapter's current slot. Storing
 * it stamps the slot's load time, which makes the slot ready to show. A null bitmap or a missing
 * slot is ignored.
 */
package com.syrania.videoplayer.video;

import android.graphics.Bitmap;
import android.view.View;

import com.syrania.videoplayer.imageloader.core.SimpleImageLoadingListener;
import com.syrania.videoplayer.util.LogUtil;

final class BannerLoadListener extends SimpleImageLoadingListener
{
  final PlayingAdAdapter adapter;

  BannerLoadListener(PlayingAdAdapter adapter)
  {
    super();
    this.adapter = adapter;
  }
  
  @Override
  public final void onLoadingComplete(String uri, View view, Bitmap loadedImage)
  {
    LogUtil.debug("PlayingAdAdapter", "load banner success. loadedImage: %s", loadedImage);
    if ((loadedImage != null) && (this.adapter.adSlot != null)) {
      this.adapter.adSlot.setBannerBitmap(loadedImage);
    }
  }
}
