package com.jh.config;

/**
 * The config of one ad zone (banner, interstitial, splash, video or native).
 */
public class DAUAdzBaseConfig {
}
