package com.jh.listenser;

import com.jh.adapters.DAUBaseAdapter;
import com.jh.adapters.DAUNativeAdsInfo;

import java.util.List;

/**
 * Native adapters report success with their ads through this listener.
 */
public interface DAUNativeCoreListener extends DAUCoreListener {

    /** A native request's success comes with its ads. */
    void onReceiveNativeAdSuccess(DAUBaseAdapter adapter, List<DAUNativeAdsInfo> ads);
}
