/*
 * Static bridge that lets Unity reach the shared MarsAlbeDor INSTANCE; each method only
 * forwards its arguments, with initialize turning the Activity into its Application and the
 * language text into a Language constant.
 */
package com.albedor.unity;

import android.app.Activity;
import android.app.Application;

import cn.torsavio.albedor.android.MarsAlbeDor;
import cn.torsavio.albedor.globals.Language;

/**
 * Unity 使用 Android albedor Lib 的入口类。
 */
public class AlbedorUnityUtil {


    public static void initialize(Activity activity, boolean isDebug, String language) {
        Application app = activity.getApplication();
        MarsAlbeDor albedor = MarsAlbeDor.INSTANCE;
        // Language.valueOf needs the exact constant name, case included; any other text throws
        // IllegalArgumentException and null throws NullPointerException, so initialize fails
        // before the kit is called.
        albedor.initialize(app, isDebug, Language.valueOf(language), null);
    }

    public static void setDebug(boolean isDebug) {
        MarsAlbeDor.INSTANCE.setDebug(isDebug);
    }

    public static void showPlayerCenter(Activity activity) {
        MarsAlbeDor.INSTANCE.showPlayerCenter(activity);
    }

    public static void showFloatingEntry(Activity activity) {
        MarsAlbeDor.INSTANCE.showFloatingEntry(activity);
    }

    public static void hideFloatingEntry() {
        MarsAlbeDor.INSTANCE.hideFloatingEntry();
    }

    public static void login(Activity activity){
        MarsAlbeDor.INSTANCE.login(activity);
    }
}
