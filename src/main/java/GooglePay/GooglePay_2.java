/*
 * Bridges JavaScript calls to the Google Pay Wallet API as a Cordova plugin. execute stores the
 * calling context and lets set_env build the PaymentsClient for the test or production
 * environment. Every other action is rejected until that client exists, so set_env must run first.
 * is_ready_to_pay asks the client whether card or tokenized card payment is possible and answers
 * asynchronously. request_payment builds a payment request from the JSON arguments and opens the
 * payment sheet, and onActivityResult later answers that saved context with the gateway token or
 * an error message.
 */
package GooglePay;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.CardInfo;
import com.google.android.gms.wallet.CardRequirements;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodToken;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.gms.identity.intents.model.UserAddress;

import java.util.Arrays;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class GooglePay_2 extends CordovaPlugin {

    /**
     * Stays null until set_env receives a recognised mode; isNotInitialised tests exactly this
     * field.
     */
    private PaymentsClient paymentsClient;
    /** Holds the context of the latest execute call. */
    private CallbackContext callback;
    /** The request_payment call that opened the payment sheet; onActivityResult answers it. */
    private CallbackContext paymentCallback;
    /**
     * Passed to AutoResolveHelper when the payment sheet opens and matched again in
     * onActivityResult to pick out that sheet's result.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 42;
    private static final String IS_READY_TO_PAY = "is_ready_to_pay";
    private static final String REQUEST_PAYMENT = "request_payment";
    private static final String SET_ENV = "set_env";
    /**
     * Holds the WalletConstants environment chosen by setEnvironment and is read only while
     * building the client.
     */
    private int environment;
    public GooglePay_2() {
        paymentsClient = null;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        // Сохраняем callback
        callback = callbackContext;


        // Runs before the initialisation check so that it can create the client; after it, the
        // same call continues through the checks below.
        if (action.equals(SET_ENV)) {
            setEnvironment(data.getString(0));
        }

        // Any action other than a successful set_env fails here while no client has been built.
        if (isNotInitialised()) {
            callback.error("googlePlay not initialised. Please run googlePay.setEnvironment(MODE).");
            return true;
        }

        if (action.equals(IS_READY_TO_PAY)) {
            isReadyToPay();
        } else if (action.equals(REQUEST_PAYMENT)) {
            requestPayment(data);
        } else {
            // Returning false tells Cordova that the action name was not recognised.
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored.
        switch (requestCode) {

            case LOAD_PAYMENT_DATA_REQUEST_CODE:
                switch (resultCode) {

                    case Activity.RESULT_OK:
                        // On success the payment data carries a tokenization result whose token
                        // string is the value returned to JavaScript.
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        CardInfo info = paymentData.getCardInfo();
                        UserAddress address = paymentData.getShippingAddress();
                        PaymentMethodToken token = paymentData.getPaymentMethodToken();

                        String rawToken = token.getToken();
                        // A null token string is reported as a generic error instead of a success.
                        if(rawToken != null) {
                            paymentCallback.success(rawToken);
                        }else{
                            paymentCallback.error("An error occurred");
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        paymentCallback.error("Payment cancelled");
                        break;
                    // AutoResolveHelper puts a Status into the intent for this result code, and
                    // its message becomes the error text.
                    case AutoResolveHelper.RESULT_ERROR:
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        paymentCallback.error(status.getStatusMessage());
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private boolean isNotInitialised() {
        return this.paymentsClient == null;
    }

    /**
     * The mode is matched by substring and "Dev" is tested first, so "DevMode" selects test and
     * "ProdDev" also selects test. A string with neither part reports "Invalid key" and leaves any
     * existing client unchanged.
     */
    private void setEnvironment(String data) {
        if(data.contains("Dev"))
            this.environment = WalletConstants.ENVIRONMENT_TEST;
        else if(data.contains("Prod"))
            this.environment = WalletConstants.ENVIRONMENT_PRODUCTION;
        else {
            callback.error("Invalid key");
            return;
        }
        // The client is built on the application context with the chosen environment, and success
        // is reported only after it exists.
        this.paymentsClient = Wallet.getPaymentsClient(cordova.getActivity().getApplicationContext(),
                new Wallet.WalletOptions.Builder()
                        .setEnvironment(this.environment)
                        .build());
        callback.success();
    }

    private void isReadyToPay() {
        IsReadyToPayRequest request = IsReadyToPayRequest.newBuilder()
                .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_CARD)
                .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD)
                .build();
        // A final local copy lets the asynchronous listener answer this call even if a later
        // execute replaces the shared field first.
        final CallbackContext callbackContext = callback;
        paymentsClient.isReadyToPay(request)
                .addOnCompleteListener(
                        new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(Task<Boolean> task) {
                                try {
                                    // Throws ApiException when the check itself failed, and that
                                    // exception's message is sent instead of a yes or no.
                                    boolean result = task.getResult(ApiException.class);
                                    if (result == false) {
                                        callbackContext.error("Not supported");
                                    } else {
                                        callbackContext.success();
                                    }
                                } catch (ApiException exception) {
                                    callbackContext.error(exception.getMessage());
                                }
                            }
                        });
    }

    private void requestPayment(JSONArray data) {
        PaymentDataRequest request = createPaymentDataRequest(data);
        Activity activity = cordova.getActivity();
        if (request != null) {
            // Registering the plugin makes Cordova deliver the sheet's result to onActivityResult.
            // Saving the context in paymentCallback keeps a later execute call from redirecting
            // the answer.
            cordova.setActivityResultCallback(this);
            paymentCallback = callback;
            AutoResolveHelper.resolveTask(
                    paymentsClient.loadPaymentData(request),
                    activity,
                    LOAD_PAYMENT_DATA_REQUEST_CODE);
        }
    }

    /**
     * Requests a payment-gateway token type, with the gateway name and the merchant id passed as
     * the two gateway parameters.
     */
    private PaymentMethodTokenizationParameters createTokenisationParameters(final String gateway, final String gatewayMerchantId) {
        PaymentMethodTokenizationParameters.Builder builder = PaymentMethodTokenizationParameters
                .newBuilder()
                .setPaymentMethodTokenizationType(WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_PAYMENT_GATEWAY)
                .addParameter("gateway", gateway)
                .addParameter("gatewayMerchantId", gatewayMerchantId);
        return builder.build();
    }

    /**
     * Reads price from index 0, currency from index 1, country code from index 2, gateway from
     * index 5 and merchant id from index 6. If an index is missing, the JSONException skips every
     * later step, yet the partly filled builder is still built. For example, with five elements
     * the gateway read fails before the transaction info is set.
     */
    private PaymentDataRequest createPaymentDataRequest(JSONArray data) {
        PaymentDataRequest.Builder request = PaymentDataRequest.newBuilder();
        try {
            String price = data.getString(0);
            String currency = data.getString(1);
            String countryCode = data.getString(2);
            String gateway = data.getString(5);
            String gatewayMerchantId = data.getString(6);

            // The total is marked final and the price string is passed unchanged, for example
            // "10.00" with "USD".
            request.setTransactionInfo(TransactionInfo.newBuilder()
                    .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                    .setTotalPrice(price)
                    .setCurrencyCode(currency)
                    .build());

            request.addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_CARD);
            request.addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD);
            // Only Mastercard and Visa are allowed for both plain and tokenized cards.
            request.setCardRequirements(
                    CardRequirements.newBuilder()
                            .addAllowedCardNetworks(Arrays.asList(
                                    WalletConstants.CARD_NETWORK_MASTERCARD,
                                    WalletConstants.CARD_NETWORK_VISA))
                            .build());
            request.setPaymentMethodTokenizationParameters(
                    createTokenisationParameters(gateway, gatewayMerchantId));
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return request.build();
    }
}
