package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.R;

import java.util.ArrayList;

/**
 * The purchase screens, started by the game while it runs as a demo. First the billing server is
 * asked whether this user bought the game before; if not, the full version is offered, by SMS
 * (state 2) or by credit card (state 12 and the card states). LayoutUpdater shows each screen and
 * ButtonClickHandler answers its buttons. The new-account form shows only in portrait and six
 * message screens only in landscape: a screen that waits for the other orientation asks for it
 * and shows when the orientation changes.
 */
public class AndroidBilling extends Activity {

    /**
     * The card server's reply codes for the two screens that no other code names.
     */
    static final int CODE_EMAIL_EXISTS = 100001;
    static final int CODE_CARD_EXPIRED = 100002;

    /**
     * The state that "yes" on the card failure screen enters again.
     */
    int retryState;
    int currentLayoutId;
    int previousLayoutId;
    int pendingLayoutId;
    /**
     * The orientation of the screen, as Configuration.orientation: 1 portrait, 2 landscape.
     */
    int layoutMode;
    int currentState;
    InputValidator inputValidator;
    OfferInfo offerInfo;
    String gameName;
    String gamePrice;
    String tcsText;
    View.OnClickListener buttonClickListener;
    TextWatcher expirationMonthWatcher;
    TextWatcher expirationYearWatcher;
    final BillingForm form = new BillingForm();
    private final ArrayList buttons = new ArrayList();
    /**
     * The text for the next failure screen.
     */
    private String failureText = "";
    private SMS sms;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LicenseManagement.setContext(getApplicationContext());
        LicenseManagement.setServerNumber(getString(R.string.ab_sms_number));
        gameName = getString(R.string.app_name);
        gamePrice = getString(R.string.ab_game_price);
        tcsText = getString(R.string.ab_tcs_text);
        offerInfo = new OfferInfo(getIntent());
        inputValidator = new InputValidator(this);
        buttonClickListener = new ButtonClickHandler(this);
        expirationMonthWatcher = new MonthInputWatcher(this);
        expirationYearWatcher = new YearInputWatcher(this);
        layoutMode = getResources().getConfiguration().orientation;
        setState(0);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutMode = newConfig.orientation;
        if (pendingLayoutId != 0) {
            showLayout(pendingLayoutId);
        }
    }

    @Override
    protected void onDestroy() {
        if (sms != null) {
            sms.release();
        }
        super.onDestroy();
    }

    /**
     * 0, and 34 from the no-data screen: the server check for an earlier purchase. 2: the purchase
     * by SMS. 7, 21, 23, 28 and 30: the card pages on the server. 8: login. 9: pay without an
     * account. 12: the new-account form. 33: already purchased. 35: back to the game.
     */
    void setState(final int state) {
        SUtils.log("setState " + state);
        currentState = state;
        switch (state) {
        case 0:
        case 34:
            showLayout(R.layout.ab_layout_please_wait_purchase_progress);
            if (!isConnected()) {
                showLayout(R.layout.ab_layout_no_data_connection_detected);
                break;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean paid = LicenseManagement.ValidateGame();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            validated(paid);
                        }
                    });
                }
            }).start();
            break;
        case 2:
            showLayout(R.layout.ab_layout_please_wait_purchase_progress);
            if (sms == null) {
                sms = new SMS(this);
            }
            sms.send();
            break;
        case 7:
            request(state, BillingConstants.PAGE_NEW_USER_BILL);
            break;
        case 8:
            showLayout(R.layout.ab_layout_login);
            break;
        case 9:
            showLayout(R.layout.ab_layout_pay_wo_account);
            break;
        case 12:
            showLayout(R.layout.ab_layout_create_new_account_portrait);
            break;
        case 21:
            request(state, BillingConstants.PAGE_SINGLE_BILL);
            break;
        case 23:
        case 28:
            request(state, BillingConstants.PAGE_USER_BILL);
            break;
        case 30:
            request(state, BillingConstants.PAGE_FORGOT_PASSWORD);
            break;
        case 33:
            showLayout(R.layout.ab_layout_thanks_for_the_purchase);
            break;
        case 35:
            finish();
            break;
        }
    }

    private void validated(final boolean paid) {
        if (paid) {
            setState(33);
        } else if (XPlayer.getLastErrorCode() < 0) {
            // no answer from the server
            showLayout(R.layout.ab_layout_no_data_connection_detected);
        } else {
            showLayout(R.layout.ab_layout_get_full_version_question);
        }
    }

    /**
     * Sends the form to a card page and waits for the answer off the UI thread.
     */
    private void request(final int state, final String page) {
        retryState = state;
        if (currentLayoutId != R.layout.ab_layout_forgot_password) {
            // The forgot-password screen shows its own progress bar.
            showLayout(R.layout.ab_layout_cc_please_wait_purchase_progress);
        }
        final XPlayer player = new XPlayer(new XPlayerListener());
        player.requestPurchase(page, form);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!player.isRequestComplete()) {
                    try {
                        Thread.sleep(50L);
                    } catch (final InterruptedException e) {
                        return;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answered(state);
                    }
                });
            }
        }).start();
    }

    /**
     * Code 0 pays (or, for the forgotten password, sends it and goes back to the login). Login
     * states show the wrong login screen on an e-mail or password code; the other states show the
     * screen of their code (LayoutUpdater colours the fields of the wrong-data screen), and any
     * other code the failure screen with the code.
     */
    private void answered(final int state) {
        int code = XPlayer.getLastErrorCode();
        boolean login = state == 23 || state == 28;
        if (code == 0 && state == 30) {
            setState(8);
        } else if (code == 0) {
            LicenseManagement.saveUnlockGame();
            showLayout(R.layout.ab_layout_cc_thanks_for_the_purchase);
        } else if (login && (code == 100003 || code == 100004)) {
            showLayout(R.layout.ab_layout_login_wrong_email_password);
        } else if (login || state == 30) {
            showFailure(R.layout.ab_layout_cc_transaction_failed, code);
        } else if (code == CODE_EMAIL_EXISTS && state == 7) {
            showLayout(R.layout.ab_layout_create_new_account_email_exists);
        } else if (code == CODE_CARD_EXPIRED) {
            showLayout(R.layout.ab_layout_credit_card_expired);
        } else if ((code >= 100003 && code <= 100006) || code == 200005 || code == 200006) {
            showLayout(R.layout.ab_layout_create_new_account_wrong_data);
        } else {
            showFailure(R.layout.ab_layout_cc_transaction_failed, code);
        }
    }

    private void showFailure(final int layoutId, final int code) {
        showFailure(layoutId, getString(R.string.AB_TRANSACTION_FAILED) + " (" + code + ")");
    }

    void showFailure(final int layoutId, final String text) {
        failureText = text;
        showLayout(layoutId);
    }

    private boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Copies the fields of the form on screen (layoutId) into the BillingForm; a field that this
     * screen lacks keeps the value of an earlier screen. The user name is the e-mail address.
     */
    void saveFormInput(final int layoutId) {
        form.setEmail(input(R.id.etEmail, form.getEmail()));
        form.setUsername(form.getEmail());
        form.setPassword(input(R.id.etPassword, form.getPassword()));
        form.setCardNumberPart1(input(R.id.etCardNumber1, form.getCardNumberPart1()));
        form.setCardNumberPart2(input(R.id.etCardNumber2, form.getCardNumberPart2()));
        form.setCardNumberPart3(input(R.id.etCardNumber3, form.getCardNumberPart3()));
        form.setCardNumberPart4(input(R.id.etCardNumber4, form.getCardNumberPart4()));
        form.setExpiryMonth(input(R.id.etExpirationMonth, form.getExpiryMonth()));
        form.setExpiryYear(input(R.id.etExpirationYear, form.getExpiryYear()));
        form.setCvv(input(R.id.etSecureCode, form.getCvv()));
    }

    private String input(final int viewId, final String kept) {
        View view = findViewById(viewId);
        return view instanceof EditText ? ((EditText) view).getText().toString() : kept;
    }

    /**
     * Shows the layout on the UI thread through LayoutUpdater. When LayoutUpdater defers it for
     * the orientation, the screen asks for the orientation that the layout needs.
     */
    void showLayout(final int layoutId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttons.clear();
                new LayoutUpdater(AndroidBilling.this, layoutId).run();
                if (pendingLayoutId != 0) {
                    boolean portrait = pendingLayoutId == R.layout.ab_layout_create_new_account_portrait;
                    SUtils.log("The next screen needs " + (portrait ? "portrait" : "landscape") + " orientation");
                    setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }

    /**
     * Back from the login screens' helpers to the login, from the others to the new-account form.
     */
    void goBack(final int buttonId) {
        if (buttonId == R.id.bt_ly_login_wrong_email_password_back || buttonId == R.id.bt_ly_forgot_password_back) {
            setState(8);
        } else {
            setState(12);
        }
    }

    void setProgressBarVisibility(final int viewId, final int visibility) {
        runOnUiThread(new ProgressBarUpdater(this, viewId, visibility));
    }

    void setButtonVisibility(final int viewId, final int visibility) {
        runOnUiThread(new ButtonVisibilityUpdater(this, viewId, visibility));
    }

    ArrayList getButtons() {
        return buttons;
    }

    String replaceToken(final int resId, final String token, final String value) {
        return replaceToken(getString(resId), token, value);
    }

    String replaceToken(final String text, final String token, final String value) {
        return text.replace(token, value);
    }

    /**
     * The failure screens get their text; the unlock-code screen, which LayoutUpdater does not
     * know, gets its buttons.
     */
    void onLayoutShown() {
        if (currentLayoutId == R.layout.ab_layout_transaction_failed || currentLayoutId == R.layout.ab_layout_cc_transaction_failed) {
            ((TextView) findViewById(R.id.lblMessageInfo)).setText(failureText);
        } else if (currentLayoutId == R.layout.ab_layout_enter_unlock_code) {
            buttons.add(findViewById(R.id.bt_ly_enter_unlock_code_exit));
            findViewById(R.id.bt_ly_enter_unlock_code_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkUnlockCode();
                }
            });
        }
    }

    /**
     * The field holds the reply message, whose unlock code stands in parentheses.
     */
    private void checkUnlockCode() {
        EditText input = (EditText) findViewById(R.id.etUnlockCode);
        if (LicenseManagement.readUnlockCode(input.getText().toString())) {
            SMS.handleValidateLicense(true, R.string.ab_thanks);
        } else {
            input.setError(getString(R.string.ab_wrong_unlock_code));
        }
    }

    void logError(final String message) {
        Log.e("ANDROID BILLING", String.valueOf(message));
    }
}
