// Google Pay stand-in.
package com.google.android.gms.wallet;

import java.util.Collection;

public final class CardRequirements {

    public static Builder newBuilder() { return new CardRequirements().new Builder(); }

    public final class Builder {
        /**
         * Networks are ignored; the real builder keeps them.
         */
        public Builder addAllowedCardNetworks(Collection<Integer> networks) { return this; }

        public CardRequirements build() { return CardRequirements.this; }
    }
}
