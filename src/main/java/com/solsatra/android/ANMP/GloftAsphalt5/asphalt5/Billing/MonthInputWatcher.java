package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Implements the {@code TextWatcher} interface to validate the expire month input.
 */
class MonthInputWatcher implements TextWatcher {

    /**
     * The main {@code AndroidBilling}.
     */
    final AndroidBilling billing;

    /**
     * Creates a new watcher for the expiration month input.
     * @param billing The main {@code AndroidBilling}.
     */
    MonthInputWatcher(final AndroidBilling billing) {
        this.billing = billing;
    }

    /**
     * Accepts exactly two digits from 01 through 12, the form BillingForm.getExpiryDate needs. A
     * wrong entry of two or more digits is cleared, while a single digit stays so typing can go
     * on. Input must be digits only, or parseInt throws.
     */
    public void afterTextChanged(final Editable s) {
        if (s.length() > 0) {
            int month = Integer.parseInt(s.toString());
            if (s.length() != 2 || month < 1 || month > 12) {
                if (s.length() >= 2) {
                    s.clear();
                }
            }
        }
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // empty
    }

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // empty
    }
}
