package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

class WebViewUpdateTask implements java.lang.Runnable 
{
	final GLiveMain.GLiveJavaScriptInterface javascriptInterface;

	WebViewUpdateTask(GLiveMain.GLiveJavaScriptInterface javascriptinterface)
	{
		javascriptInterface = javascriptinterface;
	}

	@Override
	public void run() 
	{	
		GLiveMain.updateWebView();
	}
}
