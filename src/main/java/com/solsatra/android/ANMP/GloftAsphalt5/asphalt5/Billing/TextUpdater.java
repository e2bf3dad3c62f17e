package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import android.widget.TextView;

/**
 * Populates the content of a text view.
 */
class TextUpdater implements Runnable {

    /**
     * The text view id.
     */
    final int viewId;
    
    /**
     * The text to be set in the text view.
     */
    final String text;
    
    /**
     * The text color.
     */
    final int textColor;
    
    /**
     * The main {@code AndroidBilling}.
     */
    final AndroidBilling billing;
    
    /**
     * Creates a new handler which sets the content of the text view.
     * 
     * @param billing The AndroidBilling.
     * @param viewId The text view id, {@code R.id.[...]}.
     * @param text The text to be set in the text view.
     * @param textColor The color of the text.
     */
    TextUpdater(final AndroidBilling billing, final int viewId, final String text, final int textColor) {
        this.billing = billing;
        this.viewId = viewId;
        this.text = text;
        this.textColor = textColor;
    }
    
    /**
     * Has to run on the UI thread, and a missing view is skipped. A textColor of -1 keeps the
     * current color. As an ARGB int, -1 is opaque white (0xFFFFFFFF), so white cannot be set
     * through this class.
     */
    public void run() {
        TextView tv = (TextView)billing.findViewById(viewId);
        if (tv != null) {
            tv.setText(text);
        }
        if (textColor != -1 && tv != null) {
            tv.setTextColor(textColor);
        }
    }
}
