// Google Pay stand-in: makes a PaymentsClient.
package com.google.android.gms.wallet;

import android.content.Context;

public final class Wallet {

    public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
        // The context is unused; only the environment is kept.
        return new PaymentsClient(options.environment);
    }

    public static final class WalletOptions {
        private int environment;

        public static final class Builder {
            private final WalletOptions options = new WalletOptions();

            public Builder setEnvironment(int environment) { options.environment = environment; return this; }

            public WalletOptions build() { return options; }
        }
    }
}
