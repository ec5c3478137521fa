/*
 * Replacement for JsBridge (com.github.lzyzsd:JsBridge, JitPack only, not served here): the answer
 * to one call from the page.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
