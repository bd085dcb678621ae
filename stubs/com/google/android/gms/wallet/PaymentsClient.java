// Google Pay stand-in. Unpaid: no card, so not ready to pay, and the payment sheet ends cancelled.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class PaymentsClient {
    /** Gives the wallet a card; only tests set it. */
    public static boolean cardInWallet;
    private final int environment;

    PaymentsClient(int environment) {
        this.environment = environment;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(cardInWallet);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        TransactionInfo info = request.transactionInfo;
        PaymentMethodTokenizationParameters tokenization = request.tokenizationParameters;
        if (info == null || tokenization == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR,
                    "No transaction info or tokenization")));
        }
        if (!cardInWallet) {
            return Tasks.forCanceled();
        }
        // Builds a fake token from the tokenization parameters plus environment, price and
        // currency, with sorted keys; the real client returns a Google-issued token.
        Map<String, String> token = new TreeMap<>(tokenization.parameters);
        token.put("environment", environment == WalletConstants.ENVIRONMENT_TEST ? "TEST" : "PRODUCTION");
        token.put("totalPrice", info.totalPrice);
        token.put("currencyCode", info.currencyCode);
        return Tasks.forResult(new PaymentData(new PaymentMethodToken(new JSONObject(token).toString())));
    }
}
