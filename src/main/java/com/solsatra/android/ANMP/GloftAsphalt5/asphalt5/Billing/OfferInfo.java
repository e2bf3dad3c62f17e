package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import android.content.Intent;

/**
 * The charge and offer texts that the game may hand to the billing screens when it starts them,
 * as the extras {@code CHARGE_TEXT} and {@code OFFER_TEXT}. Without them the offer screen shows
 * the price message.
 */
class OfferInfo {

    static final String EXTRA_CHARGE_TEXT = "CHARGE_TEXT";
    static final String EXTRA_OFFER_TEXT = "OFFER_TEXT";

    private final String chargeText;
    private final String offerText;

    OfferInfo(final Intent intent) {
        chargeText = intent.getStringExtra(EXTRA_CHARGE_TEXT);
        offerText = intent.getStringExtra(EXTRA_OFFER_TEXT);
    }

    /**
     * Null when the game gave no charge text.
     */
    String getChargeText() {
        return chargeText;
    }

    boolean hasOffer() {
        return offerText != null && offerText.length() > 0;
    }

    String getOfferText() {
        return offerText;
    }
}
