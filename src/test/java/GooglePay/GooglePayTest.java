/*
 * Runs the real app under Robolectric and drives the GooglePay plugin through Cordova's native
 * bridge, with the Google Pay stub classes behind it. startApp repeats the handshake cordova.js
 * does at page load to get the bridge secret. call then sends one exec and collects any reply
 * after draining the main looper. The static PaymentsClient.cardInWallet flag decides whether the
 * stub wallet can pay, so each test sets it before the calls it affects.
 */
package GooglePay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.garnolor.jkh.MainActivity;
import com.garnolor.jkh.Manifest;
import com.google.android.gms.wallet.PaymentsClient;

import java.util.Objects;

import org.apache.cordova.ExposedJsApi;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app and calls the plugin through Cordova's bridge, as cordova.js does. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    /**
     * Arguments for request_payment; its price, currency, gateway and merchant reappear in the
     * token the stub returns.
     */
    private static final String PAYMENT = "[\"10.00\",\"USD\",\"US\",0,0,\"gw\",\"merchant\"]";
    /**
     * Cordova's encoding: S or F for success or failure, the keep-callback flag, the status number
     * (1 OK, 7 invalid action, 9 error), the callback id, then s before a string payload.
     */
    private static final String OK = "S01 cb sOK";
    private MainActivity activity;
    private ExposedJsApi bridge;
    private int secret;

    @Before
    public void startApp() {
        // Static, so it is reset here, or one test's card would carry into the next.
        PaymentsClient.cardInWallet = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView view = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView web = shadowOf(view);
        // Cordova resets its bridge when a page starts, so this must come before the gap_init
        // prompt or the secret would be cleared.
        web.getWebViewClient().onPageStarted(view, web.getLastLoadedUrl(), null);
        JsPromptResult prompt = new JsPromptResult(result -> { });
        // The answer to this prompt is the secret that every exec and retrieveJsMessages call must
        // carry.
        web.getWebChromeClient().onJsPrompt(view, web.getLastLoadedUrl(), "", "gap_init:0", prompt);
        secret = Integer.parseInt(prompt.getStringResult());
        bridge = (ExposedJsApi) web.getJavascriptInterface("_cordovaNative");
    }

    /** The call's answers to the page; a second one keeps its length prefix. */
    private String call(String action, String args) throws Exception {
        // exec hands back whatever replies are already queued, or null, which becomes an empty
        // string here.
        String answer = Objects.toString(bridge.exec(secret, "GooglePay", action, "cb", args), "");
        // Runs work posted to the main looper, such as task listeners, so later replies get queued
        // for retrieveJsMessages.
        shadowOf(Looper.getMainLooper()).idle();
        // Exact comparisons therefore need exactly one message in all.
        return (answer + Objects.toString(bridge.retrieveJsMessages(secret, false), "")).replaceFirst("^\\d+ ", "");
    }

    @Test
    public void setEnvPicksTestOrProductionAndKeepsTheClientOnAnInvalidKey() throws Exception {
        PaymentsClient.cardInWallet = true;
        assertEquals("F09 cb sInvalid key", call("set_env", "[\"Staging\"]"));
        assertEquals(OK, call("set_env", "[\"Prod\"]"));
        // Case matters, and a refused name leaves the Prod client in place, as the next payment
        // shows.
        assertEquals("F09 cb sInvalid key", call("set_env", "[\"prod\"]"));
        assertTrue(call("request_payment", PAYMENT).contains("\"environment\":\"PRODUCTION\""));
        // ProdDev picks the test environment despite its prefix.
        assertEquals(OK, call("set_env", "[\"ProdDev\"]"));
        assertTrue(call("request_payment", PAYMENT).contains("\"environment\":\"TEST\""));
    }

    @Test
    public void actionsBeforeSetEnvAreRefused() throws Exception {
        // No client exists before set_env, so both actions give this error.
        String refused = "F09 cb sgooglePlay not initialised. Please run googlePay.setEnvironment(MODE).";
        assertEquals(refused, call("is_ready_to_pay", "[]"));
        assertEquals(refused, call("request_payment", PAYMENT));
    }

    @Test
    public void isReadyToPayAnswersWhetherTheWalletHoldsACard() throws Exception {
        call("set_env", "[\"Dev\"]");
        // Dev creates a client, but the empty wallet makes isReadyToPay false.
        assertEquals("F09 cb sNot supported", call("is_ready_to_pay", "[]"));
        PaymentsClient.cardInWallet = true;
        assertEquals(OK, call("is_ready_to_pay", "[]"));
    }

    @Test
    public void requestPaymentAnswersWithTheSheetsResult() throws Exception {
        call("set_env", "[\"Dev\"]");
        assertEquals("F09 cb sPayment cancelled", call("request_payment", PAYMENT));
        // The stub's error for a request missing transaction info or tokenization reaches the page
        // unchanged.
        assertEquals("F09 cb sNo transaction info or tokenization",
                call("request_payment", "[\"10.00\",\"USD\",\"US\"]"));
        PaymentsClient.cardInWallet = true;
        // Keys come out sorted because the stub builds the token from a TreeMap.
        assertEquals("S01 cb s{\"currencyCode\":\"USD\",\"environment\":\"TEST\",\"gateway\":\"gw\","
                + "\"gatewayMerchantId\":\"merchant\",\"totalPrice\":\"10.00\"}", call("request_payment", PAYMENT));
    }

    @Test
    public void unknownActionIsInvalid() throws Exception {
        call("set_env", "[\"Dev\"]");
        // An action the plugin does not know gives status 7.
        assertEquals("F07 cb sInvalid action", call("refund", "[]"));
    }

    @Test
    public void appDeclaresItsPermission() throws Exception {
        // The permission must be declared with signature protection.
        PermissionInfo info = activity.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.protectionLevel);
    }
}
