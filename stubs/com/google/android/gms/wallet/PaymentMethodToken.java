// Google Pay stand-in.
package com.google.android.gms.wallet;

import java.io.Serializable;

/**
 * Keeps only the token string, without the real class's tokenization type.
 */
public final class PaymentMethodToken implements Serializable {
    private final String token;

    PaymentMethodToken(String token) {
        this.token = token;
    }

    public String getToken() { return token; }
}
