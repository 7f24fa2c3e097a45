/*
 * Runnable posted by AdEventListener that puts a native ad view into HomeActivity's ad panel.
 * After prepareAdPanel, it replaces the frame's children with the view and routes the view's close
 * button to the activity's click handler. It then shows the close control and the frame and hides
 * the placeholder.
 */
package com.syrania.videoplayer.activity;

import android.view.View;

import com.syrania.videoplayer.R;

final class ShowAdViewTask implements Runnable {
    final AdEventListener adListener;
    final View adView;

    ShowAdViewTask(AdEventListener adListener, View adView) {
        this.adListener = adListener;
        this.adView = adView;
    }

    @Override
    public final void run() {
        adListener.homeActivity.prepareAdPanel();
        // Nothing is shown unless prepareAdPanel left adCloseView set. Any exception during the
        // swap is swallowed, so the panel can be left partly updated.
        if (adListener.homeActivity.adCloseView != null) {
            try {
                adListener.homeActivity.adFrame.removeAllViews();
                adListener.homeActivity.adFrame.addView(adView);
                adView.findViewById(R.id.admob_dialog_ad_close).setOnClickListener(adListener.homeActivity);
                adListener.homeActivity.adCloseView.setVisibility(View.VISIBLE);
                adListener.homeActivity.adFrame.setVisibility(View.VISIBLE);
                adListener.homeActivity.placeholderView.setVisibility(View.INVISIBLE);
            } catch (Throwable th) {
            }
        }
    }
}
