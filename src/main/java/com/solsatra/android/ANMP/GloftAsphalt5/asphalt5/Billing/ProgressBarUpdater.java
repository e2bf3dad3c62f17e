package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import android.widget.ProgressBar;

/**
 * Populates the content of a progress bar.
 */
class ProgressBarUpdater implements Runnable {

    /**
     * The progress bar id.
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
     * Creates a new handler which sets the visibility of the progress bar.
     * 
     * @param billing The AndroidBilling we are working for.
     * @param viewId The progress bar id, {@code R.id.[...]}.
     * @param visibility The view visibility.
     */
    ProgressBarUpdater(final AndroidBilling billing, final int viewId, final int visibility) {
        this.billing = billing;
        this.viewId = viewId;
        this.visibility = visibility;
    }
    
    /**
     * Has to run on the UI thread. The id must name a ProgressBar in the current layout; otherwise
     * findViewById returns null and the call throws.
     */
    public void run() {
        ProgressBar progress = (ProgressBar) billing.findViewById(viewId);
        progress.setVisibility(visibility);
    }
}
