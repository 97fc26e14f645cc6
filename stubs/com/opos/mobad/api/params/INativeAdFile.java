// Stand-in for the Oppo ad SDK (an ad service, not rebuilt): only what the adapters call.
package com.opos.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
