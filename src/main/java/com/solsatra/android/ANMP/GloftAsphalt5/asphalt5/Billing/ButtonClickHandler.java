/*
 * Maps each billing-screen button click to an action on the shared AndroidBilling: moving the flow
 * to a numbered state, showing a layout, or going back. Form-submitting buttons first store the
 * current layout's fields with saveFormInput. They then advance the state only if inputValidator
 * accepts the input, so a rejected form leaves both the screen and the state unchanged. A single
 * instance can serve every button, because the action is chosen by the clicked view's id.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.R;

/**
 * Runs when a button is clicked.
 */
class ButtonClickHandler implements View.OnClickListener {

    /**
     * The billing instance whose state, layouts and form data every click acts on.
     */
    final AndroidBilling billing;
    /**
     * Creates a new listener to the buttons click.
     * @param billing The {@code AndroidBilling} this button listener works for.
     */
    ButtonClickHandler(final AndroidBilling billing) {
        this.billing = billing;
    }

    @Override
    public void onClick(final View v) {
        // The id is read through a Button cast first. If that cast fails, the ImageButton cast is
        // tried instead, and a view of any other type makes that second cast throw out of onClick.
        int buttonId;
        try {
            buttonId = ((Button)v).getId();
        } catch (final Exception ee) {
            buttonId = ((ImageButton)v).getId();
        }
        switch (buttonId) {
        // Goes to whatever state was stored in billing.retryState, not to a fixed number.
        case R.id.bt_ly_cc_transaction_failed_yes:
            billing.setState(billing.retryState);
            break;
        case R.id.bt_ly_cc_transaction_failed_no:
        // These three buttons, from different screens, all lead to state 12.
        case R.id.bt_ly_transaction_failed_ccard:
        case R.id.bt_ly_create_new_account_email_exists_create_account:
            billing.setState(12);
            break;
        case R.id.bt_ly_no_data_connection_detected_retry:
            billing.setState(34);
            break;
        case R.id.bt_ly_create_new_account_pay_wo_account:
            billing.setState(9);
            break;
        case R.id.bt_ly_create_new_account_wrong_data_buy_now:
        case R.id.bt_ly_credit_card_expired_buy_now:
        case R.id.bt_ly_create_new_account_buy_now:
            // Input is saved before validation, so it is kept even when validation fails. In that
            // case no state change happens and the same screen stays up.
            billing.saveFormInput(billing.currentLayoutId);
            if (billing.inputValidator.validateNewAccountInput()) { // looks if CC information is valid
                billing.setState(7);
            }
            break;
        // Every exit, cancel and play button, from any screen, ends in the same state 35.
        case R.id.bt_ly_create_new_account_wrong_data_exit:
        case R.id.bt_ly_login_exit:
        case R.id.bt_ly_login_wrong_email_password_exit:
        case R.id.bt_ly_forgot_password_exit:
        case R.id.bt_ly_pay_wo_account_exit:
        case R.id.bt_ly_create_new_account_exit:
        case R.id.bt_ly_create_new_account_email_exists_exit:
        case R.id.bt_ly_tcs_exit:
        case R.id.bt_ly_thanks_for_the_purchase_play:
        case R.id.bt_ly_thanks_for_the_purchase_exit:
        case R.id.bt_ly_credit_card_expired_exit:
        case R.id.bt_ly_get_full_version_question_exit:
        case R.id.bt_ly_get_full_version_question_cancel:
        case R.id.bt_ly_no_data_connection_detected_cancel:
        case R.id.bt_ly_transaction_failed_exit:
        case R.id.bt_ly_cc_thanks_for_the_purchase_play_game:
        case R.id.bt_ly_cc_thanks_for_the_purchase_exit:
        case R.id.bt_ly_enter_unlock_code_exit:
        case R.id.bt_ly_no_data_connection_detected_exit:
            billing.setState(35);
            break;
        case R.id.bt_ly_get_full_version_question_get_now:
            billing.setState(2);
            break;
        // Terms buttons from eight screens open the same layout. Its back button returns through
        // previousLayoutId.
        case R.id.bt_ly_create_new_account_tcs:
        case R.id.bt_ly_get_full_version_question_tcs:
        case R.id.bt_ly_pay_wo_account_tcs:
        case R.id.bt_ly_login_tcs:
        case R.id.bt_ly_forgot_password_tcs:
        case R.id.bt_ly_credit_card_expired_tcs:
        case R.id.bt_ly_create_new_account_wrong_data_tcs:
        case R.id.bt_ly_login_wrong_email_password_tcs:
            billing.showLayout(R.layout.ab_layout_tcs);
            break;
        case R.id.bt_ly_login_forgot_password:
        case R.id.bt_ly_login_wrong_email_password_forgot_password:
            // The current form is saved before switching layouts, so values typed on the login
            // screen are stored before the forgot-password screen replaces it.
            billing.saveFormInput(billing.currentLayoutId);
            billing.showLayout(R.layout.ab_layout_forgot_password);
            break;
        case R.id.bt_ly_create_new_account_email_exists_back:
        case R.id.bt_ly_login_wrong_email_password_back:
        case R.id.bt_ly_pay_wo_account_back:
        case R.id.bt_ly_forgot_password_back:
        case R.id.bt_ly_credit_card_expired_back:
        case R.id.bt_ly_login_back:
            // The clicked id is passed on, so goBack can choose its target per screen.
            billing.goBack(buttonId);
            break;
        // Uses the same state 2 as the get-now button on the full-version question screen.
        case R.id.bt_ly_transaction_failed_retry:
            // retry to purchase the game.
            billing.setState(2);
            break;
        case R.id.bt_ly_create_new_account_email_exists_login:
        case R.id.bt_ly_create_new_account_login:
            billing.saveFormInput(billing.currentLayoutId);
            billing.setState(8);
            break;
        case R.id.bt_ly_tcs_back:
            // LayoutUpdater never records the terms layout as previousLayoutId, so this cannot
            // reopen the terms screen itself.
            billing.showLayout(billing.previousLayoutId);
            break;
        case R.id.bt_ly_forgot_password_ok:
            billing.saveFormInput(billing.currentLayoutId);
            if (billing.inputValidator.validateEmail()) {
                // Only after the email passes, the progress bar is shown and all four buttons are
                // hidden before state 30. Hidden buttons cannot be clicked again while that state
                // runs.
                billing.setProgressBarVisibility(R.id.ProgressBarFP, View.VISIBLE);
                billing.setButtonVisibility(R.id.bt_ly_forgot_password_ok, View.INVISIBLE);
                billing.setButtonVisibility(R.id.bt_ly_forgot_password_back, View.INVISIBLE);
                billing.setButtonVisibility(R.id.bt_ly_forgot_password_tcs, View.INVISIBLE);
                billing.setButtonVisibility(R.id.bt_ly_forgot_password_exit, View.INVISIBLE);
                billing.setState(30);
            }
            break;
        case R.id.bt_ly_pay_wo_account_buy_now:
            billing.saveFormInput(billing.currentLayoutId);
            // Both checks must pass, and && skips the card check when the email check fails.
            if (billing.inputValidator.validateEmail() && billing.inputValidator.validateCardInput()) {
                billing.setState(21);
            }
            break;
        case R.id.bt_ly_login_wrong_email_password_buy_now:
            billing.saveFormInput(billing.currentLayoutId);
            // Same checks as the plain login button, but this screen leads to state 28, while the
            // plain login screen leads to 23.
            if (billing.inputValidator.validateEmail() && billing.inputValidator.validatePassword()) {
                billing.setState(28);
            }
            break;
        case R.id.bt_ly_login_buy_now:
            billing.saveFormInput(billing.currentLayoutId);
            if (billing.inputValidator.validateEmail() && billing.inputValidator.validatePassword()) {
                billing.setState(23);
            }
            break;
        // Ids not listed here are ignored.
        default:
            break;
        }
    }

}
