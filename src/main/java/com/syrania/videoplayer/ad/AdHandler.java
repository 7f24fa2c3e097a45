package com.syrania.videoplayer.ad;

import android.view.View;

public abstract class AdHandler {
    protected AdConfig.AdType adType;
    protected Object adUnitId;
    protected AdCallback listener;

    protected AdHandler(AdConfig.AdType adType) {
        this.adType = adType;
        // getAdUnitId runs inside the base constructor, before subclass fields are initialised, so
        // an override must not read its own fields.
        this.adUnitId = getAdUnitId(adType);
    }

    protected abstract Object getAdUnitId(AdConfig.AdType adType);

    /**
     * 保存监听并开始申请广告
     *
     * @param listener
     */
    protected final void start(AdCallback listener, boolean forceLoad) {
        this.listener = listener;
        doLoad();
    }

    protected abstract void doLoad();

    /**
     * 绑定广告
     *
     * @param container
     */
    protected abstract void bindView(View container);

    /**
     * Only the listener is dropped, so late results reach nobody. adUnitId is kept for the next
     * start.
     */
    public void reset() {
        this.listener = null;
    }
}
