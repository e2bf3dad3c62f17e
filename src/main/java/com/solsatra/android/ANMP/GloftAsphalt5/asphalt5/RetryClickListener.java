/*
 * Dialog button handler that calls startLicenseCheck again on the LicenseCheck given to its
 * constructor; it does not call finish.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.DialogInterface;

class RetryClickListener
  implements DialogInterface.OnClickListener
{
  final LicenseCheck licenseCheck;

  RetryClickListener(LicenseCheck check)
  {
    this.licenseCheck = check;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.licenseCheck.startLicenseCheck();
  }
}
