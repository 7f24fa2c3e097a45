package com.syrania.videoplayer.battery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.R;
import com.syrania.videoplayer.ad.AdConfig;
import com.syrania.videoplayer.ad.AdData;
import com.syrania.videoplayer.ad.AdManager;
import com.syrania.videoplayer.ad.business.AdCache;
import com.syrania.videoplayer.ad.business.AdInfo;
import com.syrania.videoplayer.imageloader.DisplayOptions;
import com.syrania.videoplayer.imageloader.ImageLoader;

/**
 * The ad block of the charging page. It shows a house ad (AdCache) in its native container until a
 * network ad arrives: a BatMobi ad is drawn into the same container, an Admob ad view is put into
 * the Admob container.
 */
public class ChargeAd extends FrameLayout {

    Context mContext;
    AdConfig.AdType mAdType = AdConfig.AdType.CHARGE_BANNER;
    /**
     * The house ad on show, or null when none qualifies.
     */
    AdInfo mCurrentDefaultAd;

    FrameLayout mAdmobContainer;
    View mNativeAdContainer;
    ImageView mAdImage;
    TextView mAdTitle;
    TextView mAdDes;
    TextView mAdAction;

    private DisplayOptions imageOptions;

    public ChargeAd(Context context) {
        this(context, null);
    }

    public ChargeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.charge_ad_view, this, true);
        mAdmobContainer = (FrameLayout) findViewById(R.id.charge_ad_admob_container);
        mNativeAdContainer = findViewById(R.id.charge_ad_native_container);
        mAdImage = (ImageView) findViewById(R.id.charge_ad_image);
        mAdTitle = (TextView) findViewById(R.id.charge_ad_title);
        mAdDes = (TextView) findViewById(R.id.charge_ad_desc);
        mAdAction = (TextView) findViewById(R.id.charge_ad_action);
        imageOptions = new DisplayOptions.ImageOptionsBuilder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The house ad shows until a network ad arrives.
        displayDefaultAd(true);
    }

    /**
     * Requests a network ad when this slot is enabled; the result comes to ChargeAdListener.
     */
    public final void loadAd() {
        if (AdConfig.isAdEnabled(mAdType)) {
            AdManager.getInstance().loadAd(mAdType, new ChargeAdListener(this));
        }
    }

    public final void releaseAd() {
        AdManager.getInstance().release(mAdType);
    }

    /**
     * Shows a house ad in the native container and hides the Admob container. With keepCurrent
     * the house ad already picked is shown again; otherwise the next one is picked.
     */
    final void displayDefaultAd(boolean keepCurrent) {
        if (!keepCurrent || mCurrentDefaultAd == null) {
            mCurrentDefaultAd = AdCache.getInstance().getAd(mAdType);
        }
        mAdmobContainer.removeAllViews();
        mAdmobContainer.setVisibility(View.GONE);
        if (mCurrentDefaultAd == null) {
            mNativeAdContainer.setVisibility(View.GONE);
            return;
        }

        // House ads may have no title or subtitle: the title then stays a plain word and the
        // description is hidden.
        String title = mCurrentDefaultAd.getTitle();
        mAdTitle.setText(title != null ? title : getResources().getString(R.string.charge_ad_default_title));
        String subtitle = mCurrentDefaultAd.getSubtitle();
        mAdDes.setText(subtitle);
        mAdDes.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        mAdAction.setText(R.string.have_a_look);
        mAdImage.setImageBitmap(mCurrentDefaultAd.getBitmap());

        mNativeAdContainer.setOnClickListener(new AdClickListener(this));
        mNativeAdContainer.setVisibility(View.VISIBLE);
        mCurrentDefaultAd.reportShow();
    }

    /**
     * Shows a BatMobi ad's texts at once and its creative (or, lacking one, its icon) once loaded.
     */
    final void loadIconAndBanner(AdData adData) {
        MainHandler.post(new NativeAdShowRunnable(this, adData));
        String url = TextUtils.isEmpty(adData.getCreativeUrl()) ? adData.getIconUrl() : adData.getCreativeUrl();
        ImageLoader.getInstance().loadImage(url, imageOptions, new ImageBannerLoadListener(this));
    }

    final void showImageBannerUiThread(Bitmap bitmap) {
        MainHandler.runOnMainThread(new ImageBannerShowRunnable(this, bitmap));
    }
}
