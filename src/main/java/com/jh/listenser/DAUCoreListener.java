package com.jh.listenser;

import com.jh.adapters.DAUBaseAdapter;

/**
 * What an adapter reports to the framework, naming itself. The framework that loads the adapters
 * implements it.
 */
public interface DAUCoreListener {

    /**
     * Every call names the adapter, so one listener can serve many adapters.
     */
    void onReceiveAdSuccess(DAUBaseAdapter adapter);

    /**
     * error is the adapter's text, passed to the framework as is.
     */
    void onReceiveAdFailed(DAUBaseAdapter adapter, String error);

    void onShowAd(DAUBaseAdapter adapter);

    void onClickAd(DAUBaseAdapter adapter);

    void onCloseAd(DAUBaseAdapter adapter);
}
