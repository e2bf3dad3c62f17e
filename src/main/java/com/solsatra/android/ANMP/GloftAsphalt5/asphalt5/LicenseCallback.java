package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

class LicenseCallback implements com.android.vending.licensing.LicenseCheckerCallback
{

	final LicenseCheck licenseCheck;

	LicenseCallback(LicenseCheck licenseCheck)
	{
		this.licenseCheck = licenseCheck;
	}

	@Override
	public void allow()
	{
		if (licenseCheck.isFinishing() || licenseCheck.paused)
		{
			return;
		}
		System.out.println("111111111111111111111111111111111111 ALLOW");
		licenseCheck.printResult("Allow");

		licenseCheck.checkPending = false;

		licenseCheck.openInstaller();
		licenseCheck.finish();
	}

	@Override
	public void dontAllow()
	{
		if (licenseCheck.isFinishing() || licenseCheck.paused)
		{
			System.out.println("222222222222222222222222222222 FINISHING DONT ALLOW");
			return;
		}
		licenseCheck.printResult("Don't allow user access");

		System.out.println("333333333333333333333333333333333 DONT ALLOW ");

		licenseCheck.dismissProgressDialog();
		licenseCheck.checkPending = false;

		if (licenseCheck.isMobileOrWifiConnected() || licenseCheck.isWifiConnected())
		{
			licenseCheck.showDialog(0);
		}
		else
		{
			System.out.println("NETWORK FAILED");
			licenseCheck.showDialog(2);
		}

	}

	@Override
	public void applicationError(com.android.vending.licensing.LicenseCheckerCallback.ApplicationErrorCode errorCode)
	{
		if (licenseCheck.isFinishing() || licenseCheck.paused)
		{
			System.out.println("5555555555555555555555555555555555555 FINISHING APPLICATION ERROR ");
			return;
		}
		String result = String.format("Application error", errorCode);

		
		licenseCheck.printResult(result);
		System.out.println("APPLICATION ERROR:: " + errorCode.toString());
		licenseCheck.checkPending = false;
		licenseCheck.dismissProgressDialog();
		licenseCheck.showDialog(1);
	}
}
