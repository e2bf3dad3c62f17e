package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Date;

/**
 * Implements the {@code TextWatcher} interface to validate the expire year input.
 */
class YearInputWatcher implements TextWatcher {
    
    /**
     * The main {@code AndroidBilling}.
     */
    final AndroidBilling billing;
    
    /**
     * Creates a new watcher for the expiration year input.
     * @param billing The main {@code AndroidBilling}.
     */
    YearInputWatcher(final AndroidBilling billing) {
        this.billing = billing;
    }

    /**
     * With current year Y, accepts exactly four digits from Y through Y+9, so Y+10 is rejected. A
     * wrong entry of four or more digits is cleared, while shorter entries stay so typing can go
     * on. Input must be digits only, or parseInt throws.
     */
    public void afterTextChanged(final Editable s) {
        int currentYear = new Date().getYear() + 1900; // Date gets years since 1900
        if (s.length() > 0) {
            int year = Integer.parseInt(s.toString());
            if (s.length() != 4 || year < currentYear || year - currentYear >= 10) {
                if (s.length() >= 4) {
                    // clear() calls this watcher again with empty text, and the length check ends
                    // that call.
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
