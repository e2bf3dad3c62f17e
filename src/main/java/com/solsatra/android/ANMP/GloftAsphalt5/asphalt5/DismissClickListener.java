/*
 * Dialog button handler that ignores the dialog and button index and calls finish on the
 * LicenseCheck given to its constructor.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.DialogInterface;

class DismissClickListener
  implements DialogInterface.OnClickListener
{
  final LicenseCheck licenseCheck;

  DismissClickListener(LicenseCheck check)
  {
    this.licenseCheck = check;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.licenseCheck.finish();
  }
}
