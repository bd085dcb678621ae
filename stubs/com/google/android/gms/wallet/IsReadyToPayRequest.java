// Google Pay stand-in; its wallet's card is of any method, so methods are not kept.
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {

    public static Builder newBuilder() { return new IsReadyToPayRequest().new Builder(); }

    public final class Builder {
        public Builder addAllowedPaymentMethod(int method) { return this; }

        public IsReadyToPayRequest build() { return IsReadyToPayRequest.this; }
    }
}
