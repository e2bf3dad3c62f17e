/*
 * Result of a billing request: integer type, state and code, a message and an untyped list of
 * items, each stored and read through plain accessors.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import java.util.ArrayList;

public class BillingResponse {
	/**
	 * The integer fields start at -1, so -1 shows that no setter has changed them unless -1 itself
	 * was stored.
	 */
	private int type = -1;
	private int state = -1;
	private String message = null;
	private ArrayList items = null;
	private int code = -1;
	public void setMessage(String message) {
		this.message = message;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getCode() {
		return code;
	}
	public int getType() {
		return type;
	}
	public int getState() {
		return state;
	}
	public String getMessage() {
		return message;
	}
	
	public ArrayList getItems() {
		return items;
	}
	
	public void setItems(ArrayList items) {
		this.items = items;
	}
	
}
