/*
 * Callbacks reporting ad lifecycle events (load, show, click, close), each identified by a type
 * and a level string.
 */
package com.jalnoren.plugin.bannermanager.listeners;

public interface BBAdListener {

    void onAdClicked(String type, String level);

    /**
     * Also carries a message describing why showing failed.
     */
    void onAdShowFailed(String type, String level, String message);

    void onAdClosed(String type, String level);

    void onAdShown(String type, String level);

    /**
     * 广告加载失败
     */
    void onAdLoadFailed(String type, String level, String msg);

    /**
     * 广告加载成功
     */
    void onAdLoaded(String type, String level);
}
