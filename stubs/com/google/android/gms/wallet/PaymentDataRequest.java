// Google Pay stand-in; its wallet's card is of any network, so methods and networks are not kept.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {
    TransactionInfo transactionInfo;
    PaymentMethodTokenizationParameters tokenizationParameters;

    public static Builder newBuilder() { return new PaymentDataRequest().new Builder(); }

    public final class Builder {
        public Builder setTransactionInfo(TransactionInfo info) { transactionInfo = info; return this; }

        public Builder addAllowedPaymentMethod(int method) { return this; }

        /**
         * The requirements argument is dropped here, whereas the Google Pay builder stores it on
         * the request.
         */
        public Builder setCardRequirements(CardRequirements requirements) { return this; }

        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters parameters) {
            tokenizationParameters = parameters;
            return this;
        }

        public PaymentDataRequest build() { return PaymentDataRequest.this; }
    }
}
