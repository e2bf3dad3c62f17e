package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

class WebViewUpdateLogTask implements java.lang.Runnable 
{
	final GLiveMain.GLiveJavaScriptInterface javascriptInterface;

	WebViewUpdateLogTask(GLiveMain.GLiveJavaScriptInterface javascriptinterface)
	{
		javascriptInterface = javascriptinterface;
	}

	@Override
	public void run() 
	{	
		System.out.println("\nin run");
		GLiveMain.updateWebView();
	}
}
