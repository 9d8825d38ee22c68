package com.meituan.android.mtnb;

/**
 * Arguments that come with bridge results.
 */
public class BridgeArguments {
    /**
     * The hash of the bridge owner the page called through, to tell which bridge a result is for.
     */
    public static class HashArgument {
        private final String bridgeHash;

        public HashArgument(String bridgeHash) {
            this.bridgeHash = bridgeHash;
        }

        public String getBridgeHash() {
            return bridgeHash;
        }
    }
}
