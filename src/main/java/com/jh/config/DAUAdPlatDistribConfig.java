package com.jh.config;

/**
 * One ad platform of a zone, as the framework hands it to an adapter.
 */
public class DAUAdPlatDistribConfig {
    public int platId;
    /** The platform's ids, comma separated: "appid,pid". */
    public String adIdVals;
    /**
     * An interstitial's close button: 0 on the card at its image's size, 1 on the card at
     * clsbtnSize, 2 above the card at clsbtnSize.
     */
    public int clsbtnPosition;
    /** The close button's size in dp, as the first comma separated value. */
    public String clsbtnSize;
}
