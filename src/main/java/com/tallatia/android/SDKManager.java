/*
 * Exposes static entry points that Unity calls to reach the game kit, Firebase Messaging and
 * NotificationsUtils, and reports every asynchronous result back with UnityPlayer.UnitySendMessage
 * to the GameObject named in unityGameObjectName, as a method name plus one string payload. Calls
 * that take an activity read MainActivity.currentActivity, so it must be set before they run.
 * Static flags make listener registration happen once per process, and a deep link parked in
 * MainActivity.deepLinkdata is forwarded only after a successful login. Failure messages that are
 * null become empty strings, so Unity always receives a string.
 */
package com.tallatia.android;

import android.util.Log;
import android.widget.Toast;

import cn.torsavio.albedor.android.MarsAlbeDor;
import cn.torsavio.albedor.android.MarsAlbeDorJava;
import cn.torsavio.albedor.android.converjava.MarsCallback;
import cn.torsavio.albedor.android.converjava.Listener;
import cn.torsavio.albedor.android.utils.RewardedAdCallback;
import cn.torsavio.albedor.entities.GameRole;
import cn.torsavio.albedor.entities.Player;
import cn.torsavio.albedor.entities.ShareContent;
import cn.torsavio.albedor.entities.SocialPlatform;
import cn.torsavio.albedor.entities.StoreProductInfo;
import cn.torsavio.albedor.events.PlaybackFinishedEvent;
import cn.torsavio.albedor.events.PlaybackStartedEvent;
import cn.torsavio.albedor.events.PlayerSwitchedEvent;
import cn.torsavio.albedor.globals.Language;
import cn.torsavio.albedor.payment.entities.PurchaseResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;
import com.unity3d.splash.services.core.misc.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKManager {
    /**
     * Set to true on the first successful login and never reset in this class, so it stays true
     * after a later account switch.
     */
    public static boolean hasLoginded = false;

    /**
     * Every callback targets this GameObject, so the Unity scene must contain an object with this
     * name whose methods match the message names used below, such as OnUserLoginSuccess.
     */
    public static String unityGameObjectName = "SDKManager";


    public static void setDebug(boolean flag) {
        MarsAlbeDorJava.setDebug(flag);
    }

    public static void setCurrentLanguage(String langCode) {
        // Enum valueOf needs the exact constant name, so a code that matches no constant throws
        // IllegalArgumentException back to the caller, and null throws NullPointerException.
        MarsAlbeDorJava.setCurrentLanguage(Language.valueOf(langCode));
    }

    public static String getSystemLanguage(){
        return Locale.getDefault().getLanguage();
    }
    public static String getSystemCountry(){
        return Locale.getDefault().getCountry();
    }

    public static void SendDeepLinkData(String data) {
        UnityPlayer.UnitySendMessage(unityGameObjectName, "OnDeepLinkPath", data);
    }
    /**
     * Sends a pending deep link once and clears it, so a later login does not deliver the same
     * link again. When nothing is pending, nothing is sent.
     */
    public static void CheckLoginDeepLinkData() {
        if (MainActivity.deepLinkdata != null) {
            SendDeepLinkData(MainActivity.deepLinkdata);
            MainActivity.deepLinkdata = null;
        }
    }

    public static void userLogin() {

        // On success the flag is set and the player token is sent before the pending deep link, so
        // Unity already has the logged-in player when OnDeepLinkPath arrives. eventually does
        // nothing.
        MarsAlbeDorJava.login(MainActivity.currentActivity, new MarsCallback<Player>() {

            @Override
            public void onSuccess(Player res) {
                hasLoginded = true;
                UnityPlayer.UnitySendMessage(unityGameObjectName, "OnUserLoginSuccess", res.getPlayerToken());
                CheckLoginDeepLinkData();
            }

            @Override
            public void onFailure(Throwable throwable) {
                String errMsg = throwable.getMessage() != null ? throwable.getMessage() : "";
                UnityPlayer.UnitySendMessage(unityGameObjectName, "OnUserLoginFailure", errMsg);
            }

            @Override
            public void eventually() {
            }
        });
    }

    public static void setGameRole(String roleId, String roleName, String serverId, String serverName, int playerLevel, int vipLevel) {
        // Server type is always UNSET and the last argument is always 0. The FCM token is then
        // read from the channel info and forwarded, whatever value the SDK holds at that moment.
        MarsAlbeDorJava.setGameRole(roleId, roleName, serverId, serverName, GameRole.ServerType.UNSET, playerLevel, vipLevel, 0);
        String fcmToken = MarsAlbeDor.INSTANCE.getSdkChannelInfo().getFcmToken();
        UnityPlayer.UnitySendMessage(unityGameObjectName,"OnUserFCMToken",fcmToken);
    }

    public static void switchAccount() {
        // Only failure is reported here. The new player's token reaches Unity through the
        // PlayerSwitchedEvent listener, so addPlayerSwitchedListener must have been called first
        // or Unity never sees a successful switch.
        MarsAlbeDorJava.switchAccount(new MarsCallback<Player>() {
            @Override
            public void onFailure(Throwable throwable) {
                String msg = throwable.getMessage() != null ? throwable.getMessage() : "";
                UnityPlayer.UnitySendMessage(unityGameObjectName, "OnSwitchAccountFailure", msg);
            }

            @Override
            public void onSuccess(Player res) {

            }

            @Override
            public void eventually() {
            }
        });
    }

    static Boolean switchedIsAdd = false;

    public static void addPlayerSwitchedListener() {
        // Later calls return early, so one listener exists and each switch produces a single
        // OnSwitchAccountSuccess rather than one per registration.
        if (switchedIsAdd)
            return;
        MarsAlbeDorJava.getBackgroundEvents().addPlayerSwitchedListener(new Listener<PlayerSwitchedEvent>() {
            @Override
            public void onCallback(PlayerSwitchedEvent e) {
                UnityPlayer.UnitySendMessage(unityGameObjectName, "OnSwitchAccountSuccess", e.getNewPlayer().getPlayerToken());
            }
        });
        switchedIsAdd = true;

    }

    public static void sdkPay(String productId, String otl) {
        // otl is passed through unchanged. Both outcomes are posted through
        // Utilities.runOnUiThread before Unity is messaged, and success sends the delivery status
        // converted with String.valueOf.
        MarsAlbeDorJava.purchase(productId, otl, new MarsCallback<PurchaseResult>() {
            @Override
            public void onSuccess(final PurchaseResult res) {
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage(unityGameObjectName, "OnSdkPaySuccess", String.valueOf(res.getDeliveryStatus()));
                    }
                });
            }

            @Override
            public void onFailure(final Throwable throwable) {
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String errMsg = throwable.getMessage() != null ? throwable.getMessage() : "";
                        UnityPlayer.UnitySendMessage(unityGameObjectName, "OnSdkPayFailure", errMsg);
                    }
                });
            }

            @Override
            public void eventually() {
            }
        });
    }

    public static void showElmeTia() {
        MarsAlbeDorJava.getElmeTia().show();
    }

    static boolean soundIsAdd = false;

    public static void addElmeTiaSound() {
        // Same once-only guard as addPlayerSwitchedListener. Both playback listeners are
        // registered before the flag is set, and they send the fixed payloads "play" and "stop".
        if (soundIsAdd)
            return;
        MarsAlbeDorJava.getBackgroundEvents().addPlaybackStartedListener(new Listener<PlaybackStartedEvent>() {
            @Override
            public void onCallback(PlaybackStartedEvent e) {
                UnityPlayer.UnitySendMessage(unityGameObjectName, "OnElmeTiaSoundStarted", "play");
            }
        });
        MarsAlbeDorJava.getBackgroundEvents().addPlaybackFinishedListener(new Listener<PlaybackFinishedEvent>() {
            @Override
            public void onCallback(PlaybackFinishedEvent e) {
                UnityPlayer.UnitySendMessage(unityGameObjectName, "OnElmeTiaSoundFinished", "stop");
            }
        });
        soundIsAdd = true;
    }

    public static void playerCenter() {
        MarsAlbeDorJava.showPlayerCenter(MainActivity.currentActivity);
    }

    public static void customerService() {
        MarsAlbeDorJava.showCustomerService(MainActivity.currentActivity);
    }

    public static String GetAndroId() {
        // Returns the device id held in the SDK's channel info, not a value computed here.
        return MarsAlbeDor.INSTANCE.getSdkChannelInfo().getDeviceId();
    }

    public static void logEvent(String eventName){
        // Logs the event name with no parameters. The 16 is passed as the kit's third argument
        // unchanged.
        MarsAlbeDorJava.getTrackingKit().logEvent(eventName,null,16);
    }

    public static void restartApp() {
        MainActivity.currentActivity.restartApp();
    }

    public static void shareToSNS(String imgPath) {

        // One share target, fixed to Facebook. The image path is set on that single element before
        // sharing.
        final ShareContent[] shares = {
                new ShareContent(SocialPlatform.FACEBOOK),
        };

        shares[0].setImagePath(imgPath);

        MarsAlbeDorJava.share(MainActivity.currentActivity, shares, new MarsCallback<Unit>() {
            @Override
            public void onSuccess(Unit unit) {
                UnityPlayer.UnitySendMessage(unityGameObjectName, "OnShareSuccessCallback", "Success");
            }

            @Override
            public void onFailure(Throwable throwable) {
                String errMsg = throwable.getMessage() != null ? throwable.getMessage() : "";
                // A failure shows a long toast containing the message and also notifies Unity, so
                // the player sees the error even if the game ignores OnShareFailureCallback.
                Toast.makeText(MainActivity.currentActivity, "Share Failure " + errMsg, Toast.LENGTH_LONG).show();
                UnityPlayer.UnitySendMessage(unityGameObjectName, "OnShareFailureCallback", errMsg);
            }

            @Override
            public void eventually() {
            }
        });
    }

    // platform need SocialPlatform.valueOf()
    public static void shareChannel(String platform ,String imgPath) {

        // The platform string must match a SocialPlatform constant exactly. Otherwise valueOf
        // throws IllegalArgumentException here, before any share starts and before any callback
        // can fire.
        final ShareContent[] shares = {
                new ShareContent(SocialPlatform.valueOf(platform)),
        };

        shares[0].setImagePath(imgPath);

        MarsAlbeDorJava.share(MainActivity.currentActivity, shares, new MarsCallback<Unit>() {
            @Override
            public void onSuccess(Unit unit) {
                // Uses the same success and failure message names as shareToSNS, so Unity cannot
                // tell which of the two methods produced a result.
                UnityPlayer.UnitySendMessage(unityGameObjectName, "OnShareSuccessCallback", "Success");
            }

            @Override
            public void onFailure(Throwable throwable) {
                String errMsg = throwable.getMessage() != null ? throwable.getMessage() : "";
                Toast.makeText(MainActivity.currentActivity, "Share Failure " + errMsg, Toast.LENGTH_LONG).show();
                UnityPlayer.UnitySendMessage(unityGameObjectName, "OnShareFailureCallback", errMsg);
            }

            @Override
            public void eventually() {
            }
        });
    }

    public static void subscribeToTopic(String topic) {
        // The topic is echoed as the payload so Unity can match each result to its request when
        // several subscriptions are pending. task.isSuccessful picks the Success or Failed
        // message.
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (!task.isSuccessful()) {
                            UnityPlayer.UnitySendMessage(unityGameObjectName,"OnSubscribeToTopicFailed",topic);
                            return;
                        }
                        UnityPlayer.UnitySendMessage(unityGameObjectName,"OnSubscribeToTopicSuccess",topic);
                    }
                });
    }

    public static void unsubscribeFromTopic(String topic) {
        // Mirrors subscribeToTopic with Unsubscribe message names, again echoing the topic.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (!task.isSuccessful()) {
                            UnityPlayer.UnitySendMessage(unityGameObjectName,"OnUnsubscribeFromTopicFailed",topic);
                            return;

                        }
                        UnityPlayer.UnitySendMessage(unityGameObjectName,"OnUnsubscribeFromTopicSuccess",topic);
                    }
                });
    }
    public static boolean isNotificationAllowed() {
        // Delegates to NotificationsUtils with the current activity, so it depends on
        // MainActivity.currentActivity like the UI calls.
        return NotificationsUtils.isNotificationEnabled(MainActivity.currentActivity);
    }

    public static void openPush() {
        NotificationsUtils.openPush(MainActivity.currentActivity);
    }

    public static void fetchProductCatalog(ArrayList<String> arr) {
        Log.d("Unity", "fetchProductCatalog " + arr.toString());
        // On success, Unity receives a JSON array with one object per product holding id, price
        // and title. For example, two products produce a two-element array, and an empty list
        // produces "[]". If building the JSON throws, or the fetch fails, the error is only logged
        // and Unity gets no message, so the game must not wait on this callback.
        MarsAlbeDorJava.fetchProductCatalog(arr, new MarsCallback<List<StoreProductInfo>>() {
            @Override
            public void onSuccess(List<StoreProductInfo> p) {
                Log.d("Unity", "fetchProductCatalog success " + p.toString());
                try {
                    JSONArray storeProductArray = new JSONArray();
                    for (StoreProductInfo product : p) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", product.getProductId());
                        jsonObject.put("price", product.getPrice());
                        jsonObject.put("title", product.getTitle());
                        storeProductArray.put(jsonObject);
                    }
                    Log.d("Unity", "fetchProductCatalog callback " + storeProductArray.toString());
                    UnityPlayer.UnitySendMessage(unityGameObjectName, "OnFetchProductCatalogCallback", storeProductArray.toString());
                } catch (Exception e) {
                    Log.d("Unity", "fetchProductCatalog error ");
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                String errMsg = throwable.getMessage() != null ? throwable.getMessage() : "";
                Log.d("Unity", "getProductInfo onFail:" + errMsg);
            }

            @Override
            public void eventually() {
            }
        });
    }
    public static void showFeedback() {
        MarsAlbeDorJava.showFeedback(MainActivity.currentActivity);
    }
    public static void showAppReview(){
        // Calls the kit directly with false instead of going through MarsAlbeDorJava.
        MarsAlbeDor.INSTANCE.showAppReview(false);
    }

    public static void showRewardedAd(String placementId, String extensionParams) {
        Log.d("Unity", "showRewardedAd:" + placementId + " extensionParams:" + extensionParams);
        // The loaded event is ignored. The other four events go to Unity methods whose names start
        // with a lowercase "on", unlike the rest of this class. Only the failure carries a
        // payload, the error message; the others send an empty string.
        MarsAlbeDorJava.showRewardedAd(placementId,extensionParams, new RewardedAdCallback() {
            @Override
            public void onRewardedAdLoaded() {
            }

            @Override
            public void onRewardedAdFailed(String errorMessage) {
                UnityPlayer.UnitySendMessage(unityGameObjectName, "onRewardedAdFailed", errorMessage);
            }

            @Override
            public void onRewardedAdOpened() {
                UnityPlayer.UnitySendMessage(unityGameObjectName, "onRewardedAdOpened", "");
            }

            @Override
            public void onRewardedAdClosed() {
                UnityPlayer.UnitySendMessage(unityGameObjectName, "onRewardedAdClosed", "");
            }

            @Override
            public void onRewardedAdReward() {
                UnityPlayer.UnitySendMessage(unityGameObjectName, "onRewardedAdReward", "");
            }
        });
    }


}
