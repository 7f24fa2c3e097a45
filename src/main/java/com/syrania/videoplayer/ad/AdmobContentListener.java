/*
 * Turns a loaded content native ad into a ready view for the owning AdmobNativeAd. It mirrors the
 * app-install listener but has no media view or video check. The image slot is always the
 * ImageView showing the first image, if any, and the small picture comes from the ad's logo rather
 * than an icon. It clears the owner's loading flag, stores the ad, and builds the pause, charge or
 * home layout by ad type. It then binds the ad, hands the view to the owner's callback and keeps
 * it in owner.nativeAdView. Other ad types store the ad but get no view and no result.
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
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

final class AdmobContentListener implements NativeContentAd.OnContentAdLoadedListener {
    final AdmobNativeAd owner;

    AdmobContentListener(AdmobNativeAd ad) {
        this.owner = ad;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        // Cleared before anything else, so the owner's doLoad guard opens again on every load.
        owner.loading = false;
        // With no listener, no one shows the loaded ad, so it is destroyed here.
        if (owner.listener != null) {
            // Stored before the type branch, so reset can destroy the ad even when no view is
            // built.
            owner.nativeAd = nativeContentAd;
            if (owner.adType == AdConfig.AdType.PAUSE_BANNER) {
                NativeContentAdView nativeContentAdView
                        = (NativeContentAdView) LayoutInflater.from(PlayerApp.getContext())
                        .inflate(R.layout.admob_play_content, null);
                ImageView mainImageView = nativeContentAdView.findViewById(R.id.admob_play_banner_iv);
                ImageView logo = nativeContentAdView.findViewById(R.id.admob_play_logo_iv);
                TextView adName = nativeContentAdView.findViewById(R.id.admob_play_title_iv);
                TextView joinBtn = nativeContentAdView.findViewById(R.id.admob_play_install_btn);
                // This click area, not the text button, is registered as the call-to-action view.
                View click = nativeContentAdView.findViewById(R.id.admob_play_click);
                // The image view is registered unconditionally, since content ads take no video
                // branch here.
                nativeContentAdView.setImageView(mainImageView);
                nativeContentAdView.setHeadlineView(adName);
                nativeContentAdView.setCallToActionView(click);

                List<NativeAd.Image> images = nativeContentAd.getImages();
                // An empty image list leaves the main image blank but still registered.
                if (images.size() > 0) {
                    mainImageView.setImageDrawable(images.get(0).getDrawable());
                }

                NativeAd.Image image = nativeContentAd.getLogo();
                // The logo view is registered only when a drawable exists; otherwise it stays
                // empty.
                if (image != null) {
                    Drawable drawable = image.getDrawable();
                    if (drawable != null) {
                        nativeContentAdView.setLogoView(logo);
                        logo.setImageDrawable(drawable);
                    }
                }

                adName.setText(nativeContentAd.getHeadline());
                joinBtn.setText(nativeContentAd.getCallToAction());
                nativeContentAdView.setNativeAd(nativeContentAd);
                // AdData is null; the receiver shows the passed view. The owner stores the view
                // after the callback returns.
                owner.listener.onAdResult(true, null, nativeContentAdView);
                owner.nativeAdView = nativeContentAdView;
            } else if (owner.adType == AdConfig.AdType.CHARGE_BANNER) {
                NativeContentAdView nativeContentAdView = (NativeContentAdView) LayoutInflater.from(PlayerApp.getContext())
                        .inflate(R.layout.admob_charge_content_view, null);
                ImageView bannerImageView = nativeContentAdView.findViewById(R.id.admob_charge_image);
                TextView headlineView = nativeContentAdView.findViewById(R.id.admob_charge_headline);
                TextView descView = nativeContentAdView.findViewById(R.id.admob_charge_des);
                TextView actionView = nativeContentAdView.findViewById(R.id.admob_charge_action);
                View adContainer = nativeContentAdView.findViewById(R.id.admob_charge_ad_container);
                nativeContentAdView.setImageView(bannerImageView);
                nativeContentAdView.setHeadlineView(headlineView);
                nativeContentAdView.setBodyView(descView);
                nativeContentAdView.setCallToActionView(adContainer);

                List<NativeAd.Image> images = nativeContentAd.getImages();
                if (images.size() > 0) {
                    bannerImageView.setImageDrawable(images.get(0).getDrawable());
                }
                headlineView.setText(nativeContentAd.getHeadline());
                descView.setText(nativeContentAd.getBody());
                actionView.setText(nativeContentAd.getCallToAction());
                nativeContentAdView.setNativeAd(nativeContentAd);
                owner.listener.onAdResult(true, null, nativeContentAdView);
                owner.nativeAdView = nativeContentAdView;
            } else if (owner.adType == AdConfig.AdType.HOME_BANNER) {
                NativeContentAdView nativeContentAdView = (NativeContentAdView) LayoutInflater.from(PlayerApp.getContext())
                        .inflate(R.layout.admob_dialog_content_view, null);
                ImageView bannerImageView = nativeContentAdView.findViewById(R.id.admob_dialog_banner_iv);
                ImageView avatarView = nativeContentAdView.findViewById(R.id.admob_dialog_icon_iv);
                TextView headlineView = nativeContentAdView.findViewById(R.id.admob_dialog_title_tv);
                TextView descView = nativeContentAdView.findViewById(R.id.admob_dialog_desc);
                TextView actionView = nativeContentAdView.findViewById(R.id.admob_dialog_install_btn);
                View adLayout = nativeContentAdView.findViewById(R.id.admob_dialog_ad_layout);
                nativeContentAdView.setImageView(bannerImageView);
                nativeContentAdView.setHeadlineView(headlineView);
                nativeContentAdView.setBodyView(descView);
                nativeContentAdView.setCallToActionView(adLayout);

                List<NativeAd.Image> images = nativeContentAd.getImages();
                if (images.size() > 0) {
                    bannerImageView.setImageDrawable(images.get(0).getDrawable());
                }
                NativeAd.Image image = nativeContentAd.getLogo();
                if (image != null && image.getDrawable() != null) {
                    nativeContentAdView.setLogoView(avatarView);
                    avatarView.setImageDrawable(image.getDrawable());
                }
                headlineView.setText(nativeContentAd.getHeadline());
                descView.setText(nativeContentAd.getBody());
                actionView.setText(nativeContentAd.getCallToAction());
                // Bound only after all asset views are registered, so the ad is tied to the
                // complete set.
                nativeContentAdView.setNativeAd(nativeContentAd);
                owner.listener.onAdResult(true, null, nativeContentAdView);
                owner.nativeAdView = nativeContentAdView;
            }
            // Logged for any ad type, including unhandled ones.
            LogUtil.debug("AdmobNativeAd", "loaded: content " + owner.adType);
        } else {
            // With no callback waiting, the ad is released immediately rather than kept.
            nativeContentAd.destroy();
        }
    }
}
