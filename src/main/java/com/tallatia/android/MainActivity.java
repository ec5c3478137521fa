/*
 * The Unity game's launcher activity, as SDKManager uses it: it makes itself the current activity
 * when it is created, parks the deep link it was opened with until the player has logged in, and
 * restarts the game on request.
 */
package com.tallatia.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {
    public static MainActivity currentActivity;
    public static String deepLinkdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        if (getIntent() != null && getIntent().getData() != null) {
            deepLinkdata = getIntent().getData().toString();
        }
    }

    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            intent = new Intent(this, getClass());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
