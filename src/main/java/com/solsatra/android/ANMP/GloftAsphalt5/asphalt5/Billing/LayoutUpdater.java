/*
 * Shows one billing layout and wires it up, unless the layout and the current layoutMode call for
 * deferring it. In that case only pendingLayoutId is recorded. When shown, the layout replaces the
 * activity content, and currentLayoutId and previousLayoutId are updated. Per layout it then adds
 * the screen's buttons to the shared button list and fills texts from gameName, gamePrice,
 * offerInfo, tcsText, the current state or the last error code. Finally it calls onLayoutShown and
 * gives every listed button the shared buttonClickListener. Since run() touches views, it must
 * execute on the UI thread.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.R;

import java.util.ArrayList;

/**
 * Display a new layout to the user.
 */
class LayoutUpdater implements Runnable {
    /**
     * The layout it should show to the user.
     */
    final int layoutId;
    
    /**
     * The main handler.
     */
    final AndroidBilling billing;
    
    /**
     * Creates a new handler which sets the selected layout to the user.
     * 
     * @param billing The AndroidBilling we are working for.
     * @param layoutId The layout id to be set to the user ({@code R.layout.[...]}.
     */
    LayoutUpdater(final AndroidBilling billing, final int layoutId) {
        // The billing instance whose views and layout bookkeeping fields this updater reads and
        // writes.
        this.billing = billing;
        // Layout resource to show or defer.
        this.layoutId = layoutId;
    }

    /**
     * Any exception thrown here, including an interrupted sleep, is caught by the outer handler,
     * and only its message is logged.
     */
    @Override
    public void run() {
        try {
            // Cleared first, so a layout that is actually shown leaves no pending id behind. Only
            // the two deferring branches set it again.
            billing.pendingLayoutId = 0;
            // The create-account portrait layout is deferred when layoutMode is 0 or 2. The six
            // layouts in the next branch are deferred when layoutMode is 1. Any other pair falls
            // through and is shown at once.
            if ((layoutId == R.layout.ab_layout_create_new_account_portrait && billing.layoutMode == 0) ||
                    (layoutId == R.layout.ab_layout_create_new_account_portrait && billing.layoutMode == 2)) {
                // A deferred layout is only recorded. No content view is set, and the current and
                // previous ids stay unchanged.
                billing.pendingLayoutId = layoutId;
                Thread.sleep(10);
            } else if ((layoutId == R.layout.ab_layout_enter_unlock_code && billing.layoutMode == 1)
                    || (layoutId == R.layout.ab_layout_get_full_version_question && billing.layoutMode == 1)
                    || (layoutId == R.layout.ab_layout_no_data_connection_detected && billing.layoutMode == 1)
                    || (layoutId == R.layout.ab_layout_please_wait_purchase_progress && billing.layoutMode == 1)
                    || (layoutId == R.layout.ab_layout_thanks_for_the_purchase && billing.layoutMode == 1)
                    || (layoutId == R.layout.ab_layout_transaction_failed && billing.layoutMode == 1)) {
                billing.pendingLayoutId = layoutId;
                Thread.sleep(10);
            } else { // no layout conditions
                // This inflates new views for the layout, so the lookups, buttons and watchers
                // below attach to this layout's new widgets.
                billing.setContentView(layoutId);
                
                // The terms layout is never stored as previous. Example: login, then terms gives
                // previous=login, current=terms. Pressing terms-back shows login, and previous
                // stays login instead of becoming terms.
                if (billing.currentLayoutId != R.layout.ab_layout_tcs) {
                    billing.previousLayoutId = billing.currentLayoutId;
                }
                
                billing.currentLayoutId = layoutId;
                // Each case adds that screen's buttons to the list returned by getButtons(), so
                // they get the click listener after the switch. Layouts without a case here get no
                // extra setup.
                switch (layoutId) {
                case R.layout.ab_layout_get_full_version_question:
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_get_full_version_question_exit));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_get_full_version_question_get_now));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_get_full_version_question_tcs));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_get_full_version_question_cancel));
                    ((TextView)billing.findViewById(R.id.lblMessageInfo)).setText(billing.replaceToken(R.string.AB_GET_FULL_VERSION_QUESTION,
                            "{GAME_NAME}", billing.gameName));
                    // The second message line is written up to three times, and the last write
                    // wins. It starts as the price text, a non-null charge text replaces it, and
                    // when an offer exists the offer text replaces both.
                    TextView messageInfo2 = (TextView)billing.findViewById(R.id.lblMessageInfo2);
                    messageInfo2.setText(billing.replaceToken(R.string.AB_GET_FULL_VERSION_CHARGE_APPLY, "{PRICE}", billing.gamePrice));
                    Button btn = (Button)billing.findViewById(R.id.bt_ly_get_full_version_question_get_now);  
                    if (billing.offerInfo.getChargeText() != null) {
                        messageInfo2.setText(billing.offerInfo.getChargeText());
                    }
                    if (billing.offerInfo.hasOffer()) {
                        messageInfo2.setText(billing.offerInfo.getOfferText());
                        // With an offer, the get-now button also gets the SKB_GET_NOW label.
                        btn.setText(billing.getString(R.string.SKB_GET_NOW));
                    }
                    break;
                case R.layout.ab_layout_please_wait_purchase_progress:
                    // In state 34 the please-wait message is blanked.
                    if (billing.currentState == 34) {
                        ((TextView)billing.findViewById(R.id.lblMessagePleaseWait)).setText("");
                    }
                    break;
                case R.layout.ab_layout_thanks_for_the_purchase:
                    SUtils.log("WE ARE ON THE THANKS FOR PURCHASE LAYOUT");
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_thanks_for_the_purchase_play));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_thanks_for_the_purchase_exit));
                    // In state 33 the thanks screen shows the already-purchased message instead of
                    // its default text.
                    if (billing.currentState == 33) {
                        SUtils.log("Changing messange to the screen for purchased message");
                        TextView messageInfo = (TextView)billing.findViewById(R.id.lblMessageInfo);
                        messageInfo.setText(billing.getString(R.string.AB_ALREADY_PURCHASED));
                    }
                    break;
                case R.layout.ab_layout_cc_please_wait_purchase_progress:
                    TextView lblAccountCreated = (TextView)billing.findViewById(R.id.lblAccountCreated);
                    // The account-created label starts hidden on this progress screen.
                    lblAccountCreated.setVisibility(View.INVISIBLE);
                    setGameInfo();
                    setBottomMessage();
                    break;
                case R.layout.ab_layout_cc_thanks_for_the_purchase:
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_cc_thanks_for_the_purchase_play_game));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_cc_thanks_for_the_purchase_exit));
                    setGameInfo();
                    setBottomMessage();
                    break;
                case R.layout.ab_layout_no_data_connection_detected:
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_no_data_connection_detected_cancel));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_no_data_connection_detected_retry));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_no_data_connection_detected_exit));
                    break;
                case R.layout.ab_layout_create_new_account_portrait:
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_create_new_account_buy_now));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_create_new_account_exit));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_create_new_account_login));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_create_new_account_pay_wo_account));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_create_new_account_tcs));
                    // The create-account layout takes card expiry input, so both expiry watchers
                    // are attached to its new fields.
                    addExpiryWatchers();
                    TextView lblDialogTop = (TextView)billing.findViewById(R.id.lblDialogTop);
                    // The top text is built by two replaceToken passes. The first fills
                    // {GAME_NAME} in the resource string, and the second fills {PRICE} in that
                    // result.
                    String s = billing.replaceToken(R.string.AB_CC_PURCHASE_WITH_CCARD, "{GAME_NAME}", billing.gameName);
                    lblDialogTop.setText(billing.replaceToken(s,"{PRICE}", billing.gamePrice));
                    setBottomMessage();
                    break;
                case R.layout.ab_layout_login:
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_login_buy_now));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_login_forgot_password));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_login_back));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_login_tcs));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_login_exit));
                    setGameInfo();
                    setBottomMessage();
                    break;
                case R.layout.ab_layout_forgot_password:
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_forgot_password_ok));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_forgot_password_back));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_forgot_password_tcs));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_forgot_password_exit));
                    setGameInfo();
                    setBottomMessage();
                    break;
                case R.layout.ab_layout_login_wrong_email_password:
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_login_wrong_email_password_buy_now));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_login_wrong_email_password_forgot_password));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_login_wrong_email_password_back));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_login_wrong_email_password_tcs));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_login_wrong_email_password_exit));
                    setGameInfo();
                    setBottomMessage();
                    break;
                case R.layout.ab_layout_create_new_account_wrong_data:
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_create_new_account_wrong_data_buy_now));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_create_new_account_wrong_data_exit));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_create_new_account_wrong_data_tcs));
                    addExpiryWatchers();
                    setGameInfo();
                    setBottomMessage();
                    // Each check reads the last error code again and colors the labels for that
                    // code red. 100004 marks email, 100003 password, 100005 or 200005 the card
                    // number, and 100006 or 200006 both expiration and secure code.
                    if (XPlayer.getLastErrorCode() == 100004) {
                        TextView lblEmail = (TextView)billing.findViewById(R.id.lblEmail); 
                        lblEmail.setTextColor(Color.RED);
                    }
                    if (XPlayer.getLastErrorCode() == 100003) {
                        TextView lblPassword = (TextView)billing.findViewById(R.id.lblPassword); 
                        lblPassword.setTextColor(Color.RED);
                    }
                    if (XPlayer.getLastErrorCode() == 100005 || XPlayer.getLastErrorCode() == 200005) {
                        // The variable name says card name, but the label looked up is
                        // lblCardNumber.
                        TextView lblCardName = (TextView)billing.findViewById(R.id.lblCardNumber); 
                        lblCardName.setTextColor(Color.RED);
                    }
                    if (XPlayer.getLastErrorCode() == 100006 || XPlayer.getLastErrorCode() == 200006) {
                        TextView lblExpiriation = (TextView)billing.findViewById(R.id.lblExpiration); 
                        lblExpiriation.setTextColor(Color.RED);
                        TextView lblSecureCode = (TextView)billing.findViewById(R.id.lblSecureCode);
                        lblSecureCode.setTextColor(Color.RED);
                    }
                    break;
                case R.layout.ab_layout_pay_wo_account:
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_pay_wo_account_buy_now));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_pay_wo_account_back));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_pay_wo_account_tcs));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_pay_wo_account_exit));
                    addExpiryWatchers();
                    setGameInfo();
                    setBottomMessage();
                    break;
                case R.layout.ab_layout_credit_card_expired:
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_credit_card_expired_buy_now));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_credit_card_expired_back));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_credit_card_expired_tcs));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_credit_card_expired_exit));
                    addExpiryWatchers();
                    setGameInfo();
                    setBottomMessage();
                    break;
                case R.layout.ab_layout_cc_transaction_failed:
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_cc_transaction_failed_yes));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_cc_transaction_failed_no));
                    setGameInfo();
                    setBottomMessage();
                    break;
                case R.layout.ab_layout_create_new_account_email_exists:
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_create_new_account_email_exists_login));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_create_new_account_email_exists_create_account));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_create_new_account_email_exists_back));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_create_new_account_email_exists_exit));
                    setGameInfo();
                    setBottomMessage();
                    break;
                case R.layout.ab_layout_tcs:
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_tcs_back));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_tcs_exit));
                    TextView tvTCSInfo = (TextView)billing.findViewById(R.id.tvTCSInfo);
                    // The terms screen shows billing.tcsText as plain text.
                    tvTCSInfo.setText(billing.tcsText);
                    break;
                case R.layout.ab_layout_transaction_failed:
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_transaction_failed_retry));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_transaction_failed_ccard));
                    billing.getButtons().add((Button)billing.findViewById(R.id.bt_ly_transaction_failed_exit));
                    break;
                }
                // onLayoutShown runs after the per-layout setup and before the listeners are
                // attached.
                billing.onLayoutShown();
                try {
                    // Every button in the list gets the listener, whether it was added in this
                    // call or earlier. A failure here is logged on its own, without reaching the
                    // outer handler.
                    for (Button btn : (ArrayList<Button>) billing.getButtons()) {
                        btn.setOnClickListener(billing.buttonClickListener);
                    }
                } catch (final Exception ex) {
                    billing.logError(ex.getMessage());
                }
            } // else: No conditions
        } catch (final Exception ex) {
            billing.logError(ex.getMessage());
        }
    }
    
    /**
     * Joins three resource strings, each pair separated by one space, into the bottom label. The
     * layout must contain lblBottomMsg, or the setText call throws and the outer handler logs it.
     */
    private void setBottomMessage() {
        TextView lblBottom = (TextView)billing.findViewById(R.id.lblBottomMsg);
        lblBottom.setText(billing.getString(R.string.AB_CC_GL_PEACE_OF_MIND) + " "
                + billing.getString(R.string.AB_CC_GL_PEACE_OF_MIND2)+ " "
                + billing.getString(R.string.AB_CC_EMAIL_PRIVACY));
    }

    /**
     * Attaches the shared month and year watchers to the expiry fields of the layout just
     * inflated. Only the card-entry layouts call this.
     */
    private void addExpiryWatchers() {
        EditText monthInput = (EditText)billing.findViewById(R.id.etExpirationMonth);
        monthInput.addTextChangedListener(billing.expirationMonthWatcher);
        EditText yearInput = (EditText)billing.findViewById(R.id.etExpirationYear);
        yearInput.addTextChangedListener(billing.expirationYearWatcher);
    }
    
    private void doNothing() {
    }

    /**
     * Copies gameName and gamePrice into the name and price labels of the current layout.
     */
    private void setGameInfo() {
        TextView lblGameName = (TextView)billing.findViewById(R.id.lblGameName);
        lblGameName.setText(billing.gameName);
        TextView lblGamePrice = (TextView)billing.findViewById(R.id.lblGamePrice);
        lblGamePrice.setText(billing.gamePrice);
    }
}
