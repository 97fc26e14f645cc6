/*
 * The video adapters' extra reports to the framework, each naming the reporting adapter, on top of
 * DAUCoreListener's request, show, click and close.
 */
package com.jh.listenser;

import com.jh.adapters.DAUBaseAdapter;

public interface DAUVideoCoreListener extends DAUCoreListener {

    void onVideoStarted(DAUBaseAdapter adapter);

    void onVideoCompleted(DAUBaseAdapter adapter);

    void onVideoRewarded(DAUBaseAdapter adapter, String reward);

    void onCloseVideoAd(DAUBaseAdapter adapter);
}
