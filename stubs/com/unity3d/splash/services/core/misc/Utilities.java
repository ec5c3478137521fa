/*
 * Stand-in for Unity's Utilities (com.unity3d.splash.services.core.misc, part of the Unity engine
 * jar): runOnUiThread posts the work to the main thread.
 */
package com.unity3d.splash.services.core.misc;

import android.os.Handler;
import android.os.Looper;

public class Utilities {
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
