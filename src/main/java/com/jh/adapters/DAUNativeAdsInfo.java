package com.jh.adapters;

import android.view.View;

import java.util.Map;

/**
 * One native ad handed to the framework: its content, and the way back for the framework to
 * report what the user did with the view it built from it.
 */
public class DAUNativeAdsInfo {

    /**
     * Implemented by the adapter. Each call is forwarded as it comes, with the framework's view.
     */
    public interface DAUNativeAdsInfoListener {
        void onShowNativeAd(View view);

        void onClickNativeAd(View view);

        void onRemoveNativeAd(View view);
    }

    private final DAUNativeAdsInfoListener listener;
    /**
     * Null until setContent is called.
     */
    private Map<String, Object> content;

    public DAUNativeAdsInfo(DAUNativeAdsInfoListener listener) {
        this.listener = listener;
    }

    public void setContent(Map<String, Object> content) {
        this.content = content;
    }

    public Map<String, Object> getContent() {
        return content;
    }

    /**
     * The listener is called with no check, so it must be non-null.
     */
    public void onShowNativeAd(View view) {
        listener.onShowNativeAd(view);
    }

    public void onClickNativeAd(View view) {
        listener.onClickNativeAd(view);
    }

    public void onRemoveNativeAd(View view) {
        listener.onRemoveNativeAd(view);
    }
}
