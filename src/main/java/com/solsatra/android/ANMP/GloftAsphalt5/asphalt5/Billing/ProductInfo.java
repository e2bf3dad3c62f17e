/*
 * Describes a product by a name and a list of entries, with an enabled flag, a currency and a
 * quantity. Only the name and the entries have setters.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import java.util.ArrayList;

public class ProductInfo {
	
	private String name = null;
	private ArrayList entries = new ArrayList();
	/**
	 * enabled, currency and quantity have no setters, so they always read false, "" and 0.
	 */
	private boolean enabled = false;
	private String currency = "";
	private int quantity = 0;
	
	
	public ArrayList getEntries() {
		return entries;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public String getCurrency() {
		return currency;
	}
	
	public int getQuantity() {
		return quantity;
	}
	
	public void setEntries(ArrayList entries) {
		this.entries = entries;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
