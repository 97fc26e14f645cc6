/*
 * Native zone config; it adds nothing to DAUAdzBaseConfig.
 */
package com.jh.config;

public class DAUNativeConfig extends DAUAdzBaseConfig {
}
