// Stand-in for the Oppo ad SDK (an ad service, not rebuilt): only what the adapters call.
package com.opos.mobad.api;

public class InitParams {

    public static class Builder {
        public InitParams build() {
            return new InitParams();
        }
    }
}
