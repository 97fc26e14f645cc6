/*
 * Banner adapters' listener type; it adds nothing to DAUCoreListener.
 */
package com.jh.listenser;

public interface DAUBannerCoreListener extends DAUCoreListener {
}
