/*
 * Reports exposure and click events for the guide steps, the reward dialog and the extra item
 * through the ShortVideoStatistics trackers. Step events carry a map holding the fixed game
 * version and the step number.
 */
package com.sankuai.meituan.shortvideo.fragment.dialog;

import java.util.HashMap;
import java.util.Map;

import com.sankuai.meituan.shortvideo.config.ShortVideoStatistics;

public class GameStatistics extends ShortVideoStatistics {

    /**
     * Both step events send this as the string "2", separately from the step number.
     */
    private static final String gameVersion = "2";

    /**
     * NewUserGuideDialog reports step 1 and MoneyCoinDialog reports step 2.
     */
    public static void reportStepShow(int step) {
        Map<String, Object> data = new HashMap<>();
        data.put("game_version",gameVersion);
        data.put("step",step);
        trackPageView("b_group_b8vux2m1_mv",data);
    }

    public static void reportStepClick(int step) {
        Map<String, Object> data = new HashMap<>();
        data.put("game_version",gameVersion);
        data.put("step",step);
        trackClick("b_group_b8vux2m1_mc",data);
    }

    public static void reportRewardDialogShow() {
        trackPageView("b_group_rzqd9s63_mv");
    }

    public static void reportRewardDialogClick() {
        trackClick("b_group_rzqd9s63_mc");
    }

    public static void reportExtraShow() {
        trackPageView("b_group_o50rj1qc_mv");
    }

    public static void reportExtraClick() {
        trackClick("b_group_o50rj1qc_mc");
    }


}
