// Stand-in for the 2010 Android licensing library (com.android.vending.licensing): the licence
// service's answer, as the policy reads it.
package com.android.vending.licensing;

public class ResponseData
{
	public int responseCode;
	public String packageName;
	public String userId;
	public long timestamp;
	public String extra;
}
