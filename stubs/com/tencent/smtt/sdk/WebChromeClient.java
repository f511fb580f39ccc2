/*
 * Stand-in for the Tencent X5 browser core (com.tencent.smtt, TBS SDK), which downloads its
 * engine at run time: the stand-in hands everything on to
 * android.webkit. This receives the page's progress.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
