/*
 * Holds a card billing form's fields as strings and checks each with simple length or shape rules.
 * Setters store input unchecked. The card number is four joined parts, and the expiry date is the
 * month plus the year's last two digits. The single-field checks combine into isCardValid and then
 * into isFormValid, which also needs valid email, username and password. Every field starts null,
 * and a null field makes its checks false.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

public class BillingForm {
	
	private String password = null; 
	private String username = null; 
	private String cardNumberPart1 = null; 
	private String cardNumberPart2 = null; 
	private String cardNumberPart3 = null;
	private String cardNumberPart4 = null;
	private String expiryMonth = null;
	private String expiryYear = null;
	private String cvv = null;
	private String email = null;
	
	public void setEmail(String email) {
		this.email = email;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setCardNumberPart1(String cardNumberPart1) {
		this.cardNumberPart1 = cardNumberPart1;
	}
	public void setCardNumberPart2(String cardNumberPart2) {
		this.cardNumberPart2 = cardNumberPart2;
	}
	public void setCardNumberPart3(String cardNumberPart3) {
		this.cardNumberPart3 = cardNumberPart3;
	}
	public void setCardNumberPart4(String cardNumberPart4) {
		this.cardNumberPart4 = cardNumberPart4;
	}
	public void setExpiryMonth(String expiryMonth) {
		this.expiryMonth = expiryMonth;
	}
	public void setExpiryYear(String expiryYear) {
		this.expiryYear = expiryYear;
	}
	public void setCvv(String cvv) {
		this.cvv = cvv;
	}
	public String getEmail() {
		return email;
	}
	public boolean isEmailValid() {
		if(email == null) {
			return false;
		}
		// String.split drops trailing empty parts, so "a@b" gives 2 and passes. "a@" gives 1 and
		// "a@b@c" gives 3, and both fail. "@b" gives 2 and passes.
		String[] parts = email.split("\\@");
		return parts.length == 2;
		
	}
	public boolean isPasswordValid() {
		// Needs at least four characters. isUsernameValid uses the same rule.
		return password != null && password.length() > 3 ;
	}
	public String getUsername() {
		return username;
	}
	public boolean isUsernameValid() {
		return username !=null && username.length() > 3;
	}
	public String getCardNumber() {
		if(cardNumberPart1 == null || cardNumberPart2 == null ||cardNumberPart3 == null ||cardNumberPart4 == null  )
			return null;
		// The parts are joined with no separator, so "1234", "5678", "9012" and "3456" give a
		// 16-character number.
		return cardNumberPart1 + cardNumberPart2 + cardNumberPart3 + cardNumberPart4; 
	}
	
	public String getCardNumberPart1() {
		return cardNumberPart1;
	}
	public String getCardNumberPart2() {
		return cardNumberPart2;
	}
	
	public String getCardNumberPart3() {
		return cardNumberPart3;
	}
	
	public String getCardNumberPart4() {
		return cardNumberPart4;
	}
	
	public boolean isCardNumberValid() {
		// Only the length is tested, at least 16 characters. Nothing checks that they are digits.
		return getCardNumber() != null && getCardNumber().length() >= 16;
	}
	public String getExpiryMonth() {
		return expiryMonth;
	}
	
	// Month followed by the last two digits of the year
	public String getExpiryDate() {
		// A year shorter than four characters returns null, so substring(2, 4) cannot throw. Month
		// "07" with year "abcd" gives "07cd".
		if(expiryMonth == null || expiryYear==null ||  expiryYear.length() < 4)
			return null;
		return expiryMonth + expiryYear.substring(2, 4);
	}
	public String getExpiryYear() {
		return expiryYear;
	}
	public boolean isExpiryDateValid() {
		// A one-character month gives a three-character date, so "7" with year "abcd" fails here.
		return getExpiryDate() != null && getExpiryDate().length() >= 4;
	}
	public String getCvv() {
		return cvv;
	}
	public boolean isCvvValid() {
		return cvv != null && cvv.length() >= 3;
	}
	public boolean isCardValid() {
		return isCardNumberValid() && isExpiryDateValid() && isCvvValid();
	}
	
	public boolean isFormValid() {
		return isCardValid() && isEmailValid() && isUsernameValid() && isPasswordValid();
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
