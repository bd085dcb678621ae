// Google Pay stand-in.
package com.google.android.gms.wallet;

import android.content.Intent;

import com.google.android.gms.identity.intents.model.UserAddress;

import java.io.Serializable;

public final class PaymentData implements Serializable {
    static final String EXTRA = "com.google.android.gms.wallet.PaymentData";
    private final PaymentMethodToken token;

    PaymentData(PaymentMethodToken token) {
        this.token = token;
    }

    public static PaymentData getFromIntent(Intent data) {
        return (PaymentData) data.getSerializableExtra(EXTRA);
    }

    /**
     * A new empty CardInfo on each call; real data describes the chosen card.
     */
    public CardInfo getCardInfo() { return new CardInfo(); }

    public UserAddress getShippingAddress() { return null; } // none was asked for

    public PaymentMethodToken getPaymentMethodToken() { return token; }
}
