/*
 * Turns a loaded app-install native ad into a ready view for the owning AdmobNativeAd. It clears
 * the owner's loading flag and stores the ad. Then, by ad type, it inflates one of three layouts,
 * registers the headline, body, call-to-action, media or image and icon child views, fills their
 * text and drawables, and binds the ad with setNativeAd. The view goes to the owner's callback and
 * is then kept in owner.nativeAdView for teardown in reset. Any other ad type stores the ad but
 * builds no view and sends no result.
 */
package com.syrania.videoplayer.ad;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.R;
import com.syrania.videoplayer.util.LogUtil;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;

final class AdmobAppInstallListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    final AdmobNativeAd owner;

    AdmobAppInstallListener(AdmobNativeAd ad) {
        this.owner = ad;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        // Cleared first, so a later doLoad on the owner can start a new request whatever happens
        // below.
        owner.loading = false;
        // With no listener, no one shows the loaded ad, so it is destroyed here.
        if (owner.listener != null) {
            // Stored before the type branch, so the owner's reset can destroy the ad even when no
            // view is built.
            owner.nativeAd = nativeAppInstallAd;
            if (owner.adType == AdConfig.AdType.PAUSE_BANNER) {
                // Inflated without a parent; the callback receiver decides where the view is
                // attached.
                NativeAppInstallAdView nativeAppInstallAdView
                        = (NativeAppInstallAdView) LayoutInflater.from(PlayerApp.getContext())
                        .inflate(R.layout.admob_play_install, null);

                // The video controller decides the main slot: with video the MediaView is
                // registered and the still image hidden, otherwise the ImageView is registered and
                // the MediaView hidden.
                VideoController videoController = nativeAppInstallAd.getVideoController();
                ImageView mainImageView = nativeAppInstallAdView.findViewById(R.id.admob_play_banner_iv);
                ImageView logo = nativeAppInstallAdView.findViewById(R.id.admob_play_logo_iv);
                MediaView mediaView = nativeAppInstallAdView.findViewById(R.id.admob_play_media);
                TextView adName = nativeAppInstallAdView.findViewById(R.id.admob_play_title_iv);
                TextView joinBtn = nativeAppInstallAdView.findViewById(R.id.admob_play_install_btn);
                View click = nativeAppInstallAdView.findViewById(R.id.admob_play_click);

                nativeAppInstallAdView.setHeadlineView(adName);
                // The whole click area, not the text button, is registered as the call-to-action
                // view.
                nativeAppInstallAdView.setCallToActionView(click);

                if (videoController.hasVideoContent()) {
                    nativeAppInstallAdView.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    nativeAppInstallAdView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);
                    List<NativeAd.Image> images = nativeAppInstallAd.getImages();
                    // Only the first image is drawn; an empty list leaves the registered image
                    // view blank.
                    if (images.size() > 0) {
                        ((ImageView)nativeAppInstallAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                    }
                }

                NativeAd.Image image = nativeAppInstallAd.getIcon();
                // The icon view is registered only when an icon drawable exists; otherwise the
                // logo view stays empty and unregistered.
                if (image != null) {
                    Drawable drawable = image.getDrawable();
                    if (drawable != null) {
                        nativeAppInstallAdView.setIconView(logo);
                        logo.setImageDrawable(drawable);
                    }
                }

                adName.setText(nativeAppInstallAd.getHeadline());
                joinBtn.setText(nativeAppInstallAd.getCallToAction());

                // Bound after every asset view is registered and filled, so the ad is tied to the
                // complete set of views.
                nativeAppInstallAdView.setNativeAd(nativeAppInstallAd);

                // AdData is null because the view itself carries the content; the owner keeps the
                // view only after the callback returns.
                owner.listener.onAdResult(true, null, nativeAppInstallAdView);
                owner.nativeAdView = nativeAppInstallAdView;
            } else if (owner.adType == AdConfig.AdType.CHARGE_BANNER) {
                NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(PlayerApp.getContext())
                        .inflate(R.layout.admob_charge_install_view, null);
                VideoController videoController
                        = nativeAppInstallAd.getVideoController();
                ImageView bannerImageView = nativeAppInstallAdView.findViewById(R.id.admob_charge_image);
                MediaView mediaView = nativeAppInstallAdView.findViewById(R.id.admob_charge_media);
                TextView headlineView = nativeAppInstallAdView.findViewById(R.id.admob_charge_headline);
                TextView descView = nativeAppInstallAdView.findViewById(R.id.admob_charge_des);
                TextView actionView = nativeAppInstallAdView.findViewById(R.id.admob_charge_action);
                View adContainer = nativeAppInstallAdView.findViewById(R.id.admob_charge_ad_container);
                nativeAppInstallAdView.setHeadlineView(headlineView);
                nativeAppInstallAdView.setBodyView(descView);
                nativeAppInstallAdView.setCallToActionView(adContainer);
                if (videoController.hasVideoContent()) {
                    nativeAppInstallAdView.setMediaView(mediaView);
                    bannerImageView.setVisibility(View.GONE);
                } else {
                    nativeAppInstallAdView.setImageView(bannerImageView);
                    mediaView.setVisibility(View.GONE);
                    List<NativeAd.Image> images = nativeAppInstallAd.getImages();
                    if (images.size() > 0) {
                        ((ImageView)nativeAppInstallAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                    }
                }
                headlineView.setText(nativeAppInstallAd.getHeadline());
                descView.setText(nativeAppInstallAd.getBody());
                actionView.setText(nativeAppInstallAd.getCallToAction());
                nativeAppInstallAdView.setNativeAd(nativeAppInstallAd);
                owner.listener.onAdResult(true, null, nativeAppInstallAdView);
                owner.nativeAdView = nativeAppInstallAdView;
            } else if (owner.adType == AdConfig.AdType.HOME_BANNER) {
                NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(PlayerApp.getContext())
                        .inflate(R.layout.admob_dialog_install_view, null);
                VideoController videoController = nativeAppInstallAd.getVideoController();
                ImageView bannerImageView = nativeAppInstallAdView.findViewById(R.id.admob_dialog_banner_iv);
                ImageView avatarView = nativeAppInstallAdView.findViewById(R.id.admob_dialog_icon_iv);
                MediaView mediaView = nativeAppInstallAdView.findViewById(R.id.admob_dialog_media);
                TextView headlineView = nativeAppInstallAdView.findViewById(R.id.admob_dialog_title_tv);
                TextView descView = nativeAppInstallAdView.findViewById(R.id.admob_dialog_desc);
                TextView actionView = nativeAppInstallAdView.findViewById(R.id.admob_dialog_install_btn);
                View adLayout = nativeAppInstallAdView.findViewById(R.id.admob_dialog_ad_layout);
                nativeAppInstallAdView.setHeadlineView(headlineView);
                nativeAppInstallAdView.setBodyView(descView);
                nativeAppInstallAdView.setCallToActionView(adLayout);
                if (videoController.hasVideoContent()) {
                    nativeAppInstallAdView.setMediaView(mediaView);
                    bannerImageView.setVisibility(View.GONE);
                } else {
                    nativeAppInstallAdView.setImageView(bannerImageView);
                    mediaView.setVisibility(View.GONE);
                    List<NativeAd.Image> images = nativeAppInstallAd.getImages();
                    if (images.size() > 0) {
                        ((ImageView)nativeAppInstallAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                    }
                }

                NativeAd.Image image = nativeAppInstallAd.getIcon();
                // Same icon rule as the pause layout, folded into one condition.
                if (image != null && image.getDrawable() != null) {
                    nativeAppInstallAdView.setIconView(avatarView);
                    avatarView.setImageDrawable(image.getDrawable());
                }
                headlineView.setText(nativeAppInstallAd.getHeadline());
                descView.setText(nativeAppInstallAd.getBody());
                actionView.setText(nativeAppInstallAd.getCallToAction());
                nativeAppInstallAdView.setNativeAd(nativeAppInstallAd);
                owner.listener.onAdResult(true, null, nativeAppInstallAdView);
                owner.nativeAdView = nativeAppInstallAdView;
            }
            // Logged for any ad type, including one that got no view.
            LogUtil.debug("AdmobNativeAd", "loaded: install " + owner.adType);
        } else {
            // With no callback nobody will show this ad, so it is released at once.
            nativeAppInstallAd.destroy();
        }
    }
}
