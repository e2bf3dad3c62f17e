/*
 * Dialog button handler that opens a VIEW intent for a store details URL built from the
 * LicenseCheck's package name, then finishes the LicenseCheck.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MarketClickListener
  implements DialogInterface.OnClickListener
{
  final LicenseCheck licenseCheck;

  MarketClickListener(LicenseCheck check)
  {
    this.licenseCheck = check;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The progress dialog is dismissed and the package name logged before the intent starts;
    // finish comes last.
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://market.android.com/details?id=" + this.licenseCheck.getPackageName()));
    this.licenseCheck.dismissProgressDialog();
    System.out.println("getPackageName()......." + this.licenseCheck.getPackageName());
    this.licenseCheck.startActivity(intent);
    this.licenseCheck.finish();
  }
}
