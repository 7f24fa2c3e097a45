/*
 * Chooses a built-in house ad when no network ad is available. Candidate ids come from sourceIds
 * when promotion is on, or from fallbackSourceIds otherwise. Apps already installed are removed
 * from the candidates, except for CHARGE_BANNER. The range 0 to 99 is split evenly among the
 * remaining ids and one is drawn at random. The result is an AdInfo whose StoreClickAction opens
 * the store page and reports the click.
 */
package com.syrania.videoplayer.ad.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.R;
import com.syrania.videoplayer.ad.AdConfig;
import com.syrania.videoplayer.util.AppUtils;
import com.syrania.videoplayer.util.LogUtil;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 处理关于缺省广告的帮助类：
 * 选取一个合适的缺省广告返回给提供的ui显示；
 *
 */
public final class DefaultAdHelper {

    // 0: PrivateMe, 4: BatterySaver, 5: CLONEiT, 2: 5star
    private static final int[] sourceIds = new int[] { 0, 4, 5, 2 };
    /**
     * Used when promotion is off: only BatterySaver (4) and 5star (2).
     */
    private static final int[] fallbackSourceIds = new int[] { 4, 2 };

    private static Random random = new Random();

    /**
     * 打开应用市场页面，优先使用Google Play客户端，失败时打开网页
     */
    private static void openStore(String packageName, String webUrl) {
        Context context = PlayerApp.getContext();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context,
        // not an activity.
        intent.setData(Uri.parse(String.format(Locale.ENGLISH, "market://details?id=%s&referrer=utm_source=batterysaver", packageName)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The Play Store app is targeted only when installed; if startActivity throws, the web URL
        // is opened instead.
        if (AppUtils.isPackageInstalled(context, "com.android.vending")) {
            intent.setPackage("com.android.vending");
            try {
                context.startActivity(intent);
                return;
            } catch (Exception ignored) {
            }
        }

        AppUtils.openGooglePlay(webUrl, context);
    }

    /**
     * 动态的选择缺省广告，并根据适用场景过滤不合适的缺省广告
     *
     * @param usage 广告使用场景
     * @return 缺省广告对象
     */
    public static AdInfo pickDefaultAd(AdConfig.AdType usage) {
        Context context = PlayerApp.getContext();

        AdInfo result = null;

        List<Integer> sources = new ArrayList<Integer>();
        int[] ids = AdConfig.isPromotionOn() ? sourceIds : fallbackSourceIds;
        for (int id : ids) {
            String pkg = "5star";
            switch (id) {
            case 0:
                pkg = "com.trigtech.privateme";
                break;
            case 4:
                pkg = "com.syrania.battery";
                break;
            case 5:
                pkg = "com.trigtech.cloneit";
                break;
            default:
                break;
            }
            // 判断是否该添加这一项到随机的广告源集合中
            if (sources.contains(id) || (!TextUtils.isEmpty(pkg) && usage != AdConfig.AdType.CHARGE_BANNER
                    && AppUtils.isPackageInstalled(context, pkg))) {
                continue;
            }

            // An id is skipped when already present or, for any usage except CHARGE_BANNER, when
            // its package is installed. CHARGE_BANNER therefore keeps the full id list.
            sources.add(id);
        }
        if (!sources.isEmpty()) {
            List<Pair<Integer, Integer>> priority = new ArrayList<Pair<Integer, Integer>>();
            // Integer division: 3 sources give a step of 33 and thresholds 33, 66 and 100. The
            // last threshold is forced to 100 so the remainder goes to the last source and every
            // draw matches.
            int step = 100 / sources.size();
            for (int i = 0; i < sources.size(); i++) {
                int source = sources.get(i);
                if (i == sources.size() - 1) {
                    priority.add(new Pair<Integer, Integer>(source, 100));
                } else {
                    priority.add(new Pair<Integer, Integer>(source, (i + 1) * step));
                }
            }

            // The first interval whose upper bound exceeds the draw wins; for example, 50 with
            // thresholds 33 and 66 picks the second source.
            int which = random.nextInt(100);
            for (int i = 0; i < sources.size(); i++) {
                int source = sources.get(i);
                if (which < priority.get(i).second) {
                    // CHARGE_BANNER never shows 5star. Because that usage keeps the full list,
                    // sources.get(0) is 0 or 4, never 2.
                    if (usage == AdConfig.AdType.CHARGE_BANNER && source == 2) {
                        source = sources.get(0);
                    }
                    switch (source) {
                    case 0:
                        result = new AdInfo(source, "PrivateMe", "com.trigtech.privateme", R.mipmap.default_ad_privateme);
                        result.clickListener = new DefaultAdHelper.StoreClickAction("PrivateMe", result.packageName);

                        break;

                    case 4:
                        result = new AdInfo(source, "BatterySaver", "com.syrania.battery", R.mipmap.default_ad_battery);
                        result.clickListener = new DefaultAdHelper.StoreClickAction("BatterySaver", result.packageName);

                        break;

                    case 5:
                        result = new AdInfo(source, "CLONEiT", "com.trigtech.cloneit", R.mipmap.default_ad_cloneit);
                        result.clickListener = new DefaultAdHelper.StoreClickAction("CLONEiT", result.packageName);

                        break;

                    default:
                        result = new AdInfo(source, "5star", "5star", R.mipmap.def_ad_5stars);
                        // 5star opens this app's own store page rather than another package.
                        result.clickListener = new DefaultAdHelper.StoreClickAction("5star", context.getPackageName());
                        break;
                    }
                    LogUtil.info("DefaultAdHelper", "default ad is: %s", result);
                    return result;
                }
            }
        }
        // Reached only when no candidates remain, so null is returned.
        LogUtil.info("DefaultAdHelper", "default ad is: %s", result);
        return result;
    }

    /**
     * Click action for a default ad: it opens the package's store page and counts the click under
     * label.
     */
    private static final class StoreClickAction implements AdInfo.ClickListener {

        private String label;
        private String packageName;

        public StoreClickAction(String label, String packageName) {
            this.label = label;
            this.packageName = packageName;
        }

        @Override
        public final void onClick() {
            openStore(packageName, String.format(Locale.ENGLISH, "http://play.google.com/store/apps/details?id=%s", packageName));
            // Click event label, e.g. "BatterySaver_cli", under the same "adcli_bg" id as
            // reportShow.
            StatService.onEvent(PlayerApp.getContext(), "adcli_bg", label + "_cli");
        }
    }
}
