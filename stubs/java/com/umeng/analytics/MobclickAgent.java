// No-op stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): records and
// sends nothing; it only lets the app's calls run.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
