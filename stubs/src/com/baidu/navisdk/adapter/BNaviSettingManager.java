/* Stand-in for the Baidu navigation SDK (not served by any registry): the navigation screen's settings. There is
   no navigation screen here, so they are only kept. */
package com.baidu.navisdk.adapter;

/**
 * Day/night mode, road-condition bars, voice and power-saving settings of the navigator.
 */
public class BNaviSettingManager {
    private static int dayNightMode;
    private static int showTotalRoadConditionBar;
    private static int voiceMode;
    private static int powerSaveMode;
    private static int realRoadCondition;

    public static void setDayNightMode(int mode) {
        dayNightMode = mode;
    }

    public static void setShowTotalRoadConditionBar(int show) {
        showTotalRoadConditionBar = show;
    }

    public static void setVoiceMode(int mode) {
        voiceMode = mode;
    }

    public static void setPowerSaveMode(int mode) {
        powerSaveMode = mode;
    }

    public static void setRealRoadCondition(int condition) {
        realRoadCondition = condition;
    }
}
