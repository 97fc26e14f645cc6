/*
 * Splash adapters' listener type; it adds nothing to DAUCoreListener.
 */
package com.jh.listenser;

public interface DAUSplashCoreListener extends DAUCoreListener {
}
