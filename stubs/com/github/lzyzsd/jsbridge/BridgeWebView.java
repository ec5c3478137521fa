/*
 * Replacement for JsBridge (com.github.lzyzsd:JsBridge, JitPack only, not served here): a WebView
 * whose page calls native handlers by name and gets their answers. The page side is a small script
 * put into each loaded page (window.WebViewJavascriptBridge.callHandler(name, data, callback));
 * it hands each call to the JavaScript interface "AlbeDorJsBridge", which runs it on the main
 * thread through dispatch(). Test code, having no JavaScript engine, calls dispatch() directly.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String INTERFACE = "AlbeDorJsBridge";
    private static final String SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;var c={},n=0;"
            + "window.WebViewJavascriptBridge={callHandler:function(h,d,f){var i='';if(f){i='cb_'+(++n);c[i]=f;}"
            + INTERFACE + ".send(JSON.stringify({handlerName:h,data:(d===undefined||d===null||typeof d==='string')?d:JSON.stringify(d),callbackId:i}));},"
            + "send:function(d,f){this.callHandler('',d,f);},"
            + "_answer:function(i,d){var f=c[i];delete c[i];if(f)f(d);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addJavascriptInterface(new PageInterface(), INTERFACE);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) handlers.put(handlerName, handler);
    }

    /**
     * A call from the page: runs the handler registered under that name (the default handler when
     * there is none) and gives its answer to responseCallback.
     */
    public void dispatch(String handlerName, String data, CallBackFunction responseCallback) {
        BridgeHandler handler = handlerName != null ? handlers.get(handlerName) : null;
        if (handler == null) handler = defaultHandler;
        if (handler != null) handler.handler(data, responseCallback != null ? responseCallback : answer -> { });
    }

    void injectBridgeScript() {
        evaluateJavascript(SCRIPT, null);
    }

    private class PageInterface {
        @JavascriptInterface
        public void send(String message) {
            final JSONObject call;
            try {
                call = new JSONObject(message);
            } catch (JSONException e) {
                return;
            }
            final String callbackId = call.optString("callbackId");
            final String data = call.isNull("data") ? null : call.optString("data");
            post(() -> dispatch(call.optString("handlerName"), data, answer -> {
                if (callbackId.isEmpty()) return;
                String script = "window.WebViewJavascriptBridge._answer(" + JSONObject.quote(callbackId) + ","
                        + (answer == null ? "null" : JSONObject.quote(answer)) + ");";
                post(() -> evaluateJavascript(script, null));
            }));
        }
    }
}
