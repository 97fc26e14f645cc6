/*
 * Banner zone config; it adds nothing to DAUAdzBaseConfig.
 */
package com.jh.config;

public class DAUBannerConfig extends DAUAdzBaseConfig {
}
