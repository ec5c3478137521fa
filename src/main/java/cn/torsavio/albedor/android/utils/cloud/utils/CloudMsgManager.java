package cn.torsavio.albedor.android.utils.cloud.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.kptech.vms.aidl.IVmsMessenger;
import com.kptech.vms.aidl.IVmsMessengerCallback;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* 云机消息通道
*/
public class CloudMsgManager {
    private final static String TAG = "MsgManager";
    /**
     * Volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile CloudMsgManager manager = null;
    private Context context;
    private MessagerConnection messagerConnection;
    private VmsMessengerCallback messengerCallback;
    private final static long HEART_BEAT_RATE = 3 * 1000;
    private HeartHandler mHandler;
    private boolean isInited = false;
    private WeakReference<ICallback> callbackRef;

    public interface ICallback{
        /**
         * 连接成功回调
         */
        void onConnected();
        /**
         * 连接断开/异常
         */
        void onDisconnected();
        /**
         * 消息
         *  @param msg 消息
         */
        void onMessageReceived(String msg);
    }

    public static CloudMsgManager getInstance() {
        if (manager == null) {
            synchronized (CloudMsgManager.class) {
                if (manager == null) {
                    manager = new CloudMsgManager();
                }
            }
        }
        return manager;
    }

    private CloudMsgManager() {

    }

    /**
     * 设置回调
     * @param callback ICallback
     */
    public void setCallback(ICallback callback) {
        // Held weakly, so the caller must keep its own strong reference or callbacks stop
        // arriving.
        callbackRef = new WeakReference<>(callback);
    }

    public ICallback getCallback() {
        if (  callbackRef != null && callbackRef.get() != null){
            return callbackRef.get();
        }else {
            return null;
        }
    }


    /**
     * 初始化
     *
     * @param app  Application
     */
    public synchronized void init(Application app) {
        // Repeated calls are ignored until destory resets the flag, so the first Application and
        // connection objects stay in use.
        if (isInited){
            Log.e(TAG, "Return is inited");
            return;
        }
        this.context = app;
        mHandler = new HeartHandler(this);
        messengerCallback = new VmsMessengerCallback(this);
        messagerConnection = new MessagerConnection(this);
        isInited = true;
        Log.i(TAG, "Inited");
        bindPipeService();
    }

    /**
     * 销毁
     */
    public synchronized void destory() {
        Log.i(TAG, "destory");
        // Must run before context and the handler are cleared, since unbinding needs the context
        // and removing pending retries needs the handler.
        unbindPipeService();
        mHandler = null;
        messengerCallback = null;
        // messagerConnection is nulled by unbindPipeService only when context was set; afterwards
        // sendMsg returns false.
        context = null;
        isInited = false;
    }

    /**
     * 发送消息
     * @param msg 待发送的数据
     * @return 如果成功则为 true
     * @throws RemoteException RemoteException
     */
    public boolean sendMsg(String msg) throws RemoteException {
        // True means the message was handed to the connection, not that it was delivered: send
        // silently drops it while no messenger is bound.
        if (messagerConnection != null){
            messagerConnection.send(buildMsg(msg));
            return true;
        }else {
            return false;
        }
    }

    /**
     * 构建消息，待发送的数据放在d字段中
     * @param content 待发送的数据
     * @return 消息的JSON字符串
     */
    private String buildMsg(String content){
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("c", "100061");
            // Timestamp is sent as a string of epoch milliseconds, e.g. "1700000000000".
            jObj.put("t", "" + System.currentTimeMillis());
            jObj.put("p", getPackageName());
            // A null content leaves out the d field entirely rather than sending it empty.
            if (content != null){
                jObj.put("d", content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }

    /**
     * Empty string when not initialised or after destory.
     */
    public String getPackageName() {
        if (context == null){
            return "";
        }
        return context.getPackageName();
    }

    private void bindPipeService() {
        if (!isInited){
            Log.e(TAG, "Bind service return, uninited");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.kptech.vms.VmsMessengerService");
        intent.setPackage("com.kptech.cloudservice");
        context.bindService(intent, messagerConnection, Context.BIND_AUTO_CREATE);
        Log.i(TAG, "Start bind service");
        // bindService returns before the connection arrives, so a single delayed message (what 1)
        // is queued to retry after HEART_BEAT_RATE; hasMessages stops duplicates piling up.
        if (!messagerConnection.isConnected) {
            if (!mHandler.hasMessages(1)) {
                mHandler.sendEmptyMessageDelayed(1, HEART_BEAT_RATE);
            }
        }
    }

    private void unbindPipeService() {

        if (messagerConnection != null && context != null){
            messagerConnection.disconnect();
            context.unbindService(messagerConnection);
            messagerConnection = null;
        }
        if (mHandler != null && mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
        Log.i(TAG, "Unbind service");
    }

    private void reconnect(){
        if (!isInited){
            Log.e(TAG, "Reconnect return, uninited");
            return;
        }
        // Only rebinds while no live connection exists; each failed attempt re-arms the 3 s retry
        // through bindPipeService, so retries repeat until onServiceConnected sets isConnected.
        if (!messagerConnection.isConnected) {
            bindPipeService();
        }
    }

    /**
     * Lives in the remote service's binder thread pool; holds the auth token handed over by
     * onAuthSucc and attaches it to every send.
     */
    static class VmsMessengerCallback extends IVmsMessengerCallback.Stub {
        WeakReference<CloudMsgManager> ref;
        private String auth;

        public VmsMessengerCallback(CloudMsgManager manager) {
            this.ref = new WeakReference<>(manager);
        }

        @Override
        public void onMessageReceived(String msg) throws RemoteException {
            Log.i(TAG, "Message received: " + msg);
            if (ref != null && ref.get() != null){
                ICallback callback = ref.get().getCallback();
                if (callback != null)
                    callback.onMessageReceived(msg);
            }
        }

        @Override
        public void onAuthSucc(String auth) throws RemoteException {
            this.auth = auth;
        }

        @Override
        public String getAuth() throws RemoteException {
            // Null until onAuthSucc has run, so messages sent before then go out with a null auth.
            return auth;
        }
    }

    /**
     * Tracks the bound messenger and connection state; holds the manager weakly so the system-held
     * connection does not keep it alive.
     */
    static class MessagerConnection implements ServiceConnection {
        private IVmsMessenger messenger;
        private boolean isConnected;
        private WeakReference<CloudMsgManager> ref;

        public MessagerConnection(CloudMsgManager manager) {
            ref = new WeakReference<>(manager);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "Service connected");
            messenger = IVmsMessenger.Stub.asInterface(service);
            try {
                // Registration must succeed before isConnected is set; if it throws, isConnected
                // stays false and the heartbeat keeps retrying the bind.
                messenger.register(ref.get().getPackageName(), ref.get().messengerCallback);
                Log.i(TAG, "Messenger register");
                isConnected = true;
                if (ref != null && ref.get() != null){
                    ICallback callback = ref.get().getCallback();
                    if (callback != null)
                        callback.onConnected();
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Messenger register  " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "Service disconnected");
            // Unregisters the callback and notifies onDisconnected before reconnecting; the order
            // means listeners see the drop before any new onConnected.
            disconnect(); //先断开，再重试
            isConnected = false;
            if (ref != null && ref.get() != null){
                ref.get().reconnect();
            }
        }

        public void disconnect() {
            if (messenger != null) {
                try {
                    messenger.unregister(ref.get().messengerCallback);
                    Log.i(TAG, "Messenger unregister");
                } catch (RemoteException e) {
                    Log.e(TAG, "Messenger unregister  " + e.getMessage());
                }
            }
            if (ref != null && ref.get() != null) {
                ICallback callback = ref.get().getCallback();
                if (callback != null)
                    callback.onDisconnected();
            }
        }

        public void send(String msg) throws RemoteException {
            Log.i(TAG, "Send: " + msg);
            if (messenger != null) {
                messenger.send(ref.get().messengerCallback.getAuth(), msg);
            }
        }
    }

    /**
     * Bound to the main looper so reconnect attempts run on the main thread, the same thread as
     * the ServiceConnection callbacks.
     */
    private static class HeartHandler extends Handler {
        WeakReference<CloudMsgManager> ref;

        public HeartHandler(CloudMsgManager manager) {
            super(Looper.getMainLooper());
            this.ref = new WeakReference<>(manager);
        }
        @Override
        public void handleMessage(Message msg) {
            if (ref != null && ref.get() != null){
                ref.get().reconnect();
            }
        }
    }

}
