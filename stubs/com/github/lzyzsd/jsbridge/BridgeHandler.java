/*
 * Replacement for JsBridge (com.github.lzyzsd:JsBridge, JitPack only, not served here): a native
 * handler of calls from the page; it answers through the CallBackFunction.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
