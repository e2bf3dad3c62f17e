/*
 * Per-language storefront text: shop name and link, support email and phone, terms and privacy
 * links, help and error text and a disclaimer, each with a plain getter and setter. Language
 * starts as "EN" and every other field starts as null. The class is package-private, so only code
 * in this billing package can use it. BillingProduct creates one per product.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

class LocaleStrings {
	/**
	 * The only field with a non-null default. setLanguage accepts any string, including null.
	 */
	private String language = "EN";
	private String shopName = null;
	private String shopUrl = null;
	private String supportEmail = null;
	private String supportPhone = null;
	private String termsUrl = null;
	private String privacyUrl = null;
	private String helpText = null;
	private String errorText = null;
	private String footerText = null;

	private String disclaimer = null;

	/**
	 * Like every getter below except getLanguage, this returns null until its setter is called.
	 */
	public String getShopName() {
		return this.shopName;
	}

	public String getShopUrl() {
		return this.shopUrl;
	}

	public String getSupportEmail() {
		return this.supportEmail;
	}

	public String getSupportPhone() {
		return this.supportPhone;
	}

	public String getTermsUrl() {
		return this.termsUrl;
	}

	public String getPrivacyUrl() {
		return this.privacyUrl;
	}

	public String getHelpText() {
		return this.helpText;
	}

	public String getErrorText() {
		return this.errorText;
	}

	public String getDisclaimer() {
		return this.disclaimer;
	}

	public String getLanguage() {
		return this.language;
	}

	public void setLanguage(String paramString) {
		this.language = paramString;
	}

	public void setShopName(String paramString) {
		this.shopName = paramString;
	}

	public void setShopUrl(String paramString) {
		this.shopUrl = paramString;
	}

	public void setSupportEmail(String paramString) {
		this.supportEmail = paramString;
	}

	public void setSupportPhone(String paramString) {
		this.supportPhone = paramString;
	}

	public void setTermsUrl(String paramString) {
		this.termsUrl = paramString;
	}

	public void setPrivacyUrl(String paramString) {
		this.privacyUrl = paramString;
	}

	public void setHelpText(String paramString) {
		this.helpText = paramString;
	}

	public void setErrorText(String paramString) {
		this.errorText = paramString;
	}

	/**
	 * The setters overwrite without checks, so a later call replaces an earlier value.
	 */
	public void setDisclaimer(String paramString) {
		this.disclaimer = paramString;
	}
}
