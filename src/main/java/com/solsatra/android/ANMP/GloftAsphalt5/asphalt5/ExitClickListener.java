/*
 * Dialog button handler that calls finish on the LicenseCheck passed in at construction, whichever
 * dialog or button raised the click.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.DialogInterface;

class ExitClickListener
  implements DialogInterface.OnClickListener
{
  final LicenseCheck licenseCheck;

  ExitClickListener(LicenseCheck check)
  {
    this.licenseCheck = check;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.licenseCheck.finish();
  }
}
