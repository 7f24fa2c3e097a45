/*
 * Receives the ad's logo image, stores it in the adapter's current slot and hands it to the ad
 * fragment if one is showing. Unlike the banner, the logo does not stamp the load time, so it
 * never makes a slot ready.
 */
package com.syrania.videoplayer.video;

import android.graphics.Bitmap;
import android.view.View;

import com.syrania.videoplayer.imageloader.core.SimpleImageLoadingListener;

final class LogoLoadListener extends SimpleImageLoadingListener
{
  final PlayingAdAdapter adapter;

  LogoLoadListener(PlayingAdAdapter adapter)
  {
    super();
    this.adapter = adapter;
  }
  
  @Override
  public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
  {
    super.onLoadingComplete(imageUri, view, loadedImage);
    if ((loadedImage != null) && (this.adapter.adSlot != null))
    {
      this.adapter.adSlot.logoBitmap = loadedImage;
      if (this.adapter.adFragment != null) {
        this.adapter.adFragment.setLogoBitmap(loadedImage);
      }
    }
  }
}
