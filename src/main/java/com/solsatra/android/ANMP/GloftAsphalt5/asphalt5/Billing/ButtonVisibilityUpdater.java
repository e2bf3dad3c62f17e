package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import android.widget.Button;

/**
 * Populates the visibility of a button.
 */
class ButtonVisibilityUpdater implements Runnable {

    /**
     * The button id.
     */
    final int viewId;
    
    /**
     * The visibility to set on the view.
     */
    final int visibility;
    
    /**
     * The main {@code AndroidBilling}
     */
    final AndroidBilling billing;
    
    /**
     * Creates a new handler which sets the visibility of a button.
     * 
     * @param billing The AndroidBilling we are working for.
     * @param viewId The button id, {@code R.id.[...]}.
     * @param visibility The view visibility.
     */
    ButtonVisibilityUpdater(final AndroidBilling billing, final int viewId, final int visibility) {
        this.billing = billing;
        this.viewId = viewId;
        this.visibility = visibility;
    }
    
    /**
     * Has to run on the UI thread. The id must name a Button in the current layout; otherwise the
     * cast or the null view throws.
     */
    public void run() {
        Button btn = (Button) billing.findViewById(viewId);
        btn.setVisibility(visibility);
    }
}
