package com.pdragon.ad;

/**
 * How the framework lays out a native ad it is handed.
 */
public enum FeedAdsType {
    /** The ad comes as ready views, under the keys of the admob data view. */
    DATA_VIEW_ADMOB
}
