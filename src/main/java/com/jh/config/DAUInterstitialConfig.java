/*
 * Interstitial zone config; it adds nothing to DAUAdzBaseConfig.
 */
package com.jh.config;

public class DAUInterstitialConfig extends DAUAdzBaseConfig {
}
