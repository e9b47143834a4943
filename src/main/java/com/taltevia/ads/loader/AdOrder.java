/*
 * Turns an integer order setting into the sequence of ad sources a loader tries, where each
 * loader's loadNext reads 1 as the Facebook source and 2 as the AdMob source. Each builder returns
 * a new mutable list, and its loader removes entries from the front as it falls back.
 */
package com.taltevia.ads.loader;

import com.taltevia.core.settings.AdSettings;

import java.util.ArrayList;
import java.util.List;

public class AdOrder {

    static List<Integer> buildBannerOrder(int order) {
        List<Integer> orderList = new ArrayList<>();

        // Facebook comes first only when order is 1 and AdSettings also prefers it. Any other
        // case, such as order 0, order 2, or order 1 without that preference, yields [2, 1].
        if (order == 1 && AdSettings.getInstance().isFacebookPreferred()) {
            orderList.add(1);
            orderList.add(2);
        } else {
            orderList.add(2);
            orderList.add(1);
        }

        return orderList;
    }

    static List<Integer> buildInterstitialOrder(int order) {
        List<Integer> orderList = new ArrayList<>();

        if (order == 1 && AdSettings.getInstance().isFacebookPreferred()) {
            orderList.add(1);
            orderList.add(2);
        } else {
            orderList.add(2);
            orderList.add(1);
        }

        return orderList;
    }

    static List<Integer> buildSizedBannerOrder(int order) {
        List<Integer> orderList = new ArrayList<>();

        if (order == 1 && AdSettings.getInstance().isFacebookPreferred()) {
            orderList.add(1);
            orderList.add(2);
        } else {
            orderList.add(2);
            orderList.add(1);
        }

        return orderList;
    }
}
