package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.installer.utils.HTTP;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The billing server's client. A request goes out on its own thread; isRequestComplete is polled
 * until it has an answer or 8 s have passed. The answer is '|'-separated: {@code SUCCESS} gives
 * error code 0 (paid), {@code FAILURE|<code>} gives that code, anything else 40, no answer in
 * time -2 and no connection -1. The last code stays readable through getLastErrorCode until the
 * next request.
 */
public class XPlayer implements BillingConstants {

    static final String URL = "http://confirmation.example/partners/android/billing.php";
    public static final int CODE_PENDING = -100;
    public static final int CODE_TIMEOUT = -2;
    public static final int CODE_NO_CONNECTION = -1;
    public static final int CODE_BAD_REPLY = 40;
    static final long TIMEOUT_MILLIS = 8000L;

    private static int lastErrorCode;

    final XPlayerListener listener;
    private final HTTP http = new HTTP();
    private long requestTime;

    public XPlayer(final XPlayerListener listener) {
        this.listener = listener;
    }

    public static int getLastErrorCode() {
        return lastErrorCode;
    }

    /**
     * Asks whether this device's user has bought the game before.
     */
    public void requestValidation() {
        send(param("mode", MODE_VALIDATE_PURCHASE));
    }

    /**
     * Sends the form to one of the card pages (PAGE_NEW_USER_BILL, PAGE_SINGLE_BILL,
     * PAGE_USER_BILL or PAGE_FORGOT_PASSWORD).
     */
    public void requestPurchase(final String page, final BillingForm form) {
        send(param("mode", MODE_FULL_CC) + param("page", page) + param("email", form.getEmail())
                + param("username", form.getUsername()) + param("password", form.getPassword())
                + param("card_number", form.getCardNumber()) + param("expiry", form.getExpiryDate())
                + param("cvv", form.getCvv()));
    }

    public boolean isRequestComplete() {
        if (http.isInProgress()) {
            if (System.currentTimeMillis() - requestTime > TIMEOUT_MILLIS) {
                http.cancel();
                lastErrorCode = CODE_TIMEOUT;
                return true;
            }
            return false;
        }
        if (http.hasError || http.response == null) {
            lastErrorCode = CODE_NO_CONNECTION;
        } else {
            lastErrorCode = readReply(http.response);
        }
        SUtils.log("Billing server answered " + http.response + ", code " + lastErrorCode);
        return true;
    }

    static int readReply(final String reply) {
        String[] fields = reply.trim().split("\\|");
        if (fields[0].equals("SUCCESS")) {
            return 0;
        }
        if (fields[0].equals("FAILURE") && fields.length > 1) {
            try {
                return Integer.parseInt(fields[1].trim());
            } catch (final NumberFormatException e) {
                // falls through to the bad reply code
            }
        }
        return CODE_BAD_REPLY;
    }

    private void send(final String request) {
        String params = "game=" + listener.getGameCode() + param("network_operator", listener.getNetworkOperator())
                + param("sim_operator", listener.getSimOperator()) + param("android_build_device", listener.getBuildDevice())
                + param("android_build_model", listener.getBuildModel()) + param("user_id", listener.getUserId()) + request;
        lastErrorCode = CODE_PENDING;
        requestTime = System.currentTimeMillis();
        http.sendRequest(URL, params);
    }

    private static String param(final String name, final String value) {
        try {
            return "&" + name + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
