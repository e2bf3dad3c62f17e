/*
 * A mutable record for one purchasable item: numeric id and type, display text, price pieces,
 * country, subscription, consumable and featured flags, a price list, an option list and a
 * LocaleStrings holder. Each field is read and written through plain accessors with no checks, so
 * the caller decides what counts as valid. The only derived value is getFormattedPrice, built from
 * currencySymbol and amount. The two lists and the locale start as fresh empty instances, so their
 * getters return non-null until a setter replaces them.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import java.util.ArrayList;

public class BillingProduct {
	private int id;
	private String name;
	private int type;
	private String description;
	private String country;
	/**
	 * Raw ArrayLists with no element type, so any object can be stored and callers must cast what
	 * they read back.
	 */
	private ArrayList prices = new ArrayList();
	private ArrayList options = new ArrayList();
	/**
	 * Each new product gets its own default LocaleStrings, whose language starts as "EN".
	 */
	private LocaleStrings locale = new LocaleStrings();
	private int sortOrder;
	private String amount;
	private String priceText;
	private String currencySymbol;
	private String detail;
	/**
	 * An int that defaults to 0 until setQuantity is called.
	 */
	private int quantity;
	private String title;
	private String subtitle;
	private boolean featured;
	private boolean subscription;
	private boolean consumable;

	public void setSortOrder(int paramInt) {
		this.sortOrder = paramInt;
	}

	public void setQuantity(int paramInt) {
		this.quantity = paramInt;
	}

	/**
	 * Stores the given reference, so passing null makes getLocale return null afterwards.
	 */
	public void setLocale(LocaleStrings paramLocaleStrings) {
		this.locale = paramLocaleStrings;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes by either side are seen
	 * by both.
	 */
	public void setPrices(ArrayList paramArrayList) {
		this.prices = paramArrayList;
	}

	public String getTitle() {
		return this.title;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public boolean isFeatured() {
		return this.featured;
	}

	public boolean isSubscription() {
		return this.subscription;
	}

	public boolean isConsumable() {
		return this.consumable;
	}

	public String getDescription() {
		return this.description;
	}

	public ArrayList getPrices() {
		return this.prices;
	}

	public ArrayList getOptions() {
		return this.options;
	}

	public LocaleStrings getLocale() {
		return this.locale;
	}

	public int getSortOrder() {
		return this.sortOrder;
	}

	public String getAmount() {
		return this.amount;
	}

	public String getPriceText() {
		return this.priceText;
	}

	public String getCurrencySymbol() {
		return this.currencySymbol;
	}

	/**
	 * Puts the symbol directly in front of the amount with no separator, e.g. "$" and "4.99" give
	 * "$4.99". If either part is still null the result is null, not a partial string.
	 */
	public String getFormattedPrice() {
		if ((this.currencySymbol != null) && (this.amount != null)) {
			return this.currencySymbol + this.amount;
		}
		return null;
	}

	public String getDetail() {
		return this.detail;
	}

	public int getQuantity() {
		return this.quantity;
	}

	/**
	 * Like setPrices, this shares the caller's list and accepts null.
	 */
	public void setOptions(ArrayList paramArrayList) {
		this.options = paramArrayList;
	}

	public void setDescription(String paramString) {
		this.description = paramString;
	}

	public void setCountry(String paramString) {
		this.country = paramString;
	}

	public void setAmount(String paramString) {
		this.amount = paramString;
	}

	public void setPriceText(String paramString) {
		this.priceText = paramString;
	}

	public void setCurrencySymbol(String paramString) {
		this.currencySymbol = paramString;
	}

	public void setDetail(String paramString) {
		this.detail = paramString;
	}

	public void setFeatured(boolean paramBoolean) {
		this.featured = paramBoolean;
	}

	public void setTitle(String paramString) {
		this.title = paramString;
	}

	public void setSubscription(boolean paramBoolean) {
		this.subscription = paramBoolean;
	}

	public void setSubtitle(String paramString) {
		this.subtitle = paramString;
	}

	public void setConsumable(boolean paramBoolean) {
		this.consumable = paramBoolean;
	}

	public String getCountry() {
		return this.country;
	}

	public int getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public int getType() {
		return this.type;
	}

	public void setId(int paramInt) {
		this.id = paramInt;
	}

	public void setName(String paramString) {
		this.name = paramString;
	}

	public void setType(int paramInt) {
		this.type = paramInt;
	}
}
