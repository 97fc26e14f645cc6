// Stand-in for the Oppo ad SDK (an ad service, not rebuilt): only what the adapters call.
package com.opos.mobad.api.params;

import android.content.Context;
import android.view.View;

import com.opos.mobad.api.listener.INativeAdvanceInteractListener;

import java.util.Collections;
import java.util.List;

/**
 * What a placement answers: an ad, or an error. It is its own native data too, and counts what
 * the app reports of it.
 */
public class StubAdData implements INativeAdData, INativeAdvanceData {

    /** Null for an ad. */
    public final String errorMsg;
    public final int errorCode;
    private final String title;
    private final String desc;
    private final String imgUrl;
    private final String iconUrl;
    private final String clickBnText;
    private final boolean valid;
    private INativeAdvanceInteractListener interactListener;
    /** The shows and clicks reported to the SDK. */
    public int shows;
    public int clicks;

    private StubAdData(int errorCode, String errorMsg, String title, String desc, String imgUrl,
                       String iconUrl, String clickBnText, boolean valid) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.iconUrl = iconUrl;
        this.clickBnText = clickBnText;
        this.valid = valid;
    }

    public static StubAdData ad(String title, String desc, String imgUrl, String iconUrl,
                                String clickBnText, boolean valid) {
        return new StubAdData(0, null, title, desc, imgUrl, iconUrl, clickBnText, valid);
    }

    public static StubAdData error(int code, String msg) {
        return new StubAdData(code, msg, null, null, null, null, null, false);
    }

    public boolean isError() {
        return errorMsg != null;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getClickBnText() {
        return clickBnText;
    }

    public List<INativeAdFile> getImgFiles() {
        return files(imgUrl);
    }

    public List<INativeAdFile> getIconFiles() {
        return files(iconUrl);
    }

    private static List<INativeAdFile> files(String url) {
        return url == null ? Collections.emptyList() : Collections.singletonList(() -> url);
    }

    public boolean isAdValid() {
        return valid;
    }

    public void onAdShow(View view) {
        shows++;
    }

    public void onAdClick(View view) {
        clicks++;
    }

    public void setInteractListener(INativeAdvanceInteractListener listener) {
        interactListener = listener;
    }

    /** Reports the show once the container is on screen, and each tap on a click view. */
    public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                clicks++;
                if (interactListener != null) {
                    interactListener.onClick();
                }
            });
        }
        if (container.isAttachedToWindow()) {
            shown();
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown();
            }

            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void shown() {
        shows++;
        if (interactListener != null) {
            interactListener.onShow();
        }
    }
}
