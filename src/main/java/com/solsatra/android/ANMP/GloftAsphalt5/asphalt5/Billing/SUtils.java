package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import android.util.Log;

/**
 * The billing screens' log.
 */
class SUtils {

    static void log(final String message) {
        Log.d("ANDROID BILLING", message);
    }
}
