package com.jh.sdk;

import com.jh.config.DAUAdzBaseConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the ad zones' configs, by zone name ("SPLASH", ...); the framework fills them.
 */
public class DAUAdzManager {

    /**
     * Created eagerly with the class, so getInstance never returns null and needs no locking.
     */
    private static final DAUAdzManager instance = new DAUAdzManager();

    /**
     * Public and not final: OppoSdkAppTest replaces it, even with null, and expects initApp to
     * cope with a missing map.
     */
    public Map<String, DAUAdzBaseConfig> adzConfigs = new HashMap<>();

    public static DAUAdzManager getInstance() {
        return instance;
    }
}
