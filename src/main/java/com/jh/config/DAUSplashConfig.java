package com.jh.config;

import java.util.List;

public class DAUSplashConfig extends DAUAdzBaseConfig {
    /**
     * The zone's platforms in order. The app start reads this list from the SPLASH zone.
     */
    public List<DAUAdPlatDistribConfig> adPlatDistribConfigs;
    /** How long the SDK may fetch the splash, in seconds. */
    public double skipOutTime;
    /** How long a native splash shows before it closes itself, in seconds. */
    public double showMaxTime;
    /** 1 shows the skip button with its countdown. */
    public int skipBtn;
}
