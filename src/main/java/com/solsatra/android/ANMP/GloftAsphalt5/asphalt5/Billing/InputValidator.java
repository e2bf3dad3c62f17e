package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import android.graphics.Color;

import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.R;

/**
 * Checks the form that {@code AndroidBilling.saveFormInput} filled, with the checks of
 * {@code BillingForm}, and marks the label of every field it refuses red (the others get their
 * plain colour back).
 */
class InputValidator {

    /**
     * The colour of a label whose field is fine; the layouts use the same.
     */
    static final int LABEL_COLOR = 0xFFCCCCCC;

    final AndroidBilling billing;

    InputValidator(final AndroidBilling billing) {
        this.billing = billing;
    }

    boolean validateEmail() {
        return mark(R.id.lblEmail, R.string.ab_label_email, billing.form.isEmailValid());
    }

    boolean validatePassword() {
        return mark(R.id.lblPassword, R.string.ab_label_password, billing.form.isPasswordValid());
    }

    /**
     * Card number, expiry date and security code; every one is checked so that all bad ones are
     * marked at once.
     */
    boolean validateCardInput() {
        boolean number = mark(R.id.lblCardNumber, R.string.ab_label_card_number, billing.form.isCardNumberValid());
        boolean expiry = mark(R.id.lblExpiration, R.string.ab_label_expiration, billing.form.isExpiryDateValid());
        boolean cvv = mark(R.id.lblSecureCode, R.string.ab_label_secure_code, billing.form.isCvvValid());
        return number && expiry && cvv;
    }

    /**
     * The whole new-account form: card, e-mail and password, then BillingForm.isFormValid.
     */
    boolean validateNewAccountInput() {
        boolean card = validateCardInput();
        boolean email = validateEmail();
        boolean password = validatePassword();
        return card && email && password && billing.form.isFormValid();
    }

    private boolean mark(final int labelId, final int textId, final boolean valid) {
        billing.runOnUiThread(new TextUpdater(billing, labelId, billing.getString(textId), valid ? LABEL_COLOR : Color.RED));
        return valid;
    }
}
