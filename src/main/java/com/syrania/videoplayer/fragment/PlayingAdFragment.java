/*
 * Shows a loaded ad on top of the video screen. start builds the fragment with the ad data,
 * bitmaps, ad view and slot type, adds it to video_fg_container and commits through FragmentUtils.
 * When its view is created, it fills one of two areas: its own banner layout when a banner bitmap
 * exists, or otherwise the given ad view placed in a separate container. While it is shown, it
 * consumes every back press.
 */
package com.syrania.videoplayer.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrania.videoplayer.R;
import com.syrania.videoplayer.activity.BaseActivity;
import com.syrania.videoplayer.ad.AdConfig;
import com.syrania.videoplayer.ad.AdData;
import com.syrania.videoplayer.ad.AdManager;
import com.syrania.videoplayer.imageloader.core.RoundedBitmapDisplayer;
import com.syrania.videoplayer.util.DimenUtils;
import com.syrania.videoplayer.util.FragmentUtils;

public class PlayingAdFragment extends BaseFragment {

    private ImageView bannerView;
    private ImageView logoView;
    private TextView titleView;
    private TextView installButton;
    private View closeButton;

    /**
     * Set only by start, before the transaction; onViewCreated reads them.
     */
    private Bitmap banner;
    private Bitmap logo;
    private AdData ad;
    private AdConfig.AdType adType;
    private View adView;

    public static PlayingAdFragment start(BaseActivity activity, AdData data, Bitmap logo,
                                          Bitmap banner, View adView, AdConfig.AdType adType) {
        PlayingAdFragment adFragment = new PlayingAdFragment();
        adFragment.banner = banner;
        adFragment.ad = data;
        adFragment.logo = logo;
        adFragment.adType = adType;
        adFragment.adView = adView;

        // BaseFragment keeps the host activity only through this setter, so it is set here.
        adFragment.setHostActivity(activity);

        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.video_fg_container, adFragment);
        FragmentUtils.commitSafely(transaction);

        return adFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the XML root are not resolved against
        // the container; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fg_playing_ad, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        View bindView = view.findViewById(R.id.pad_click_delegate);
        ViewGroup admobArea = (ViewGroup) view.findViewById(R.id.admob_play_container);

        bannerView = (ImageView) view.findViewById(R.id.pad_banner_iv);
        logoView = (ImageView) view.findViewById(R.id.pad_logo_iv);
        titleView = (TextView) view.findViewById(R.id.pad_title_iv);
        installButton = (TextView) view.findViewById(R.id.pad_install_btn);
        closeButton = view.findViewById(R.id.pad_close_btn);

        // A banner bitmap takes priority: the custom layout is filled and the ad container hidden.
        // Without a banner, adView is used. With neither, nothing is filled and no close listener
        // is set.
        if (banner != null) {
            bannerView.setImageBitmap(banner);
            // The logo is optional; without it, logoView keeps the visibility set in the layout.
            if (logo != null) {
                setLogoBitmap(logo);
            }
            // ad must be non-null whenever a banner is supplied.
            titleView.setText(ad.getTitle());
            // An empty call-to-action text keeps the button's text from the layout.
            if (!TextUtils.isEmpty(ad.getCtaText())) {
                installButton.setText(ad.getCtaText());
            }

            closeButton.setOnClickListener(new PlayingAdClickListener(this));
            // INVISIBLE, not GONE, so the container still takes up its space.
            admobArea.setVisibility(View.INVISIBLE);
            // The ad manager binds this slot to the click-delegate view.
            AdManager.getInstance().bindView(adType, bindView);
        } else if (adView != null) {

            // If attaching the view fails, for example because adView already has a parent and
            // addView throws IllegalStateException, the close button of the banner layout still
            // closes the ad.
            try {
                // Clears any earlier child so that the container holds only this ad view.
                admobArea.removeAllViews();
                admobArea.addView(adView);
                admobArea.setVisibility(View.VISIBLE);
                // Hides the banner layout's click delegate while the supplied ad view is shown.
                bindView.setVisibility(View.INVISIBLE);

                // If no close button with this id exists, a NullPointerException is thrown here
                // and leads to the same fallback below.
                admobArea.findViewById(R.id.admob_play_close_btn).setOnClickListener(
                        new PlayingAdClickListenerAlt(this));
            } catch (Throwable ignore) {
                closeButton.setOnClickListener(new PlayingAdClickListener(this));
            }
        }


    }

    @Override
    public boolean onBackPressed() {
        // Always reports back as handled.
        return true;
    }

    /**
     * Needs onViewCreated to have run, because logoView is assigned there. The corners are rounded
     * with a 3 dp radius.
     */
    public void setLogoBitmap(Bitmap loadedImage) {
        this.logo = loadedImage;
        logoView.setVisibility(View.VISIBLE);
        logoView.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(loadedImage,
                DimenUtils.dp2px(getAppContext(),
                        3.0F), 0));
    }
}
