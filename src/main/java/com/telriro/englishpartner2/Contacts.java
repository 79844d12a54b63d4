/*
 * Mutable holder pairing a contact type, also used as an icon name or intent key, with its
 * description text.
 */
package com.telriro.englishpartner2;

public class Contacts {
	private String contacttype;
	private String contactdesc;
	
	
	public String getContacttype() {
		return contacttype;
	}
	public void setContacttype(String contacttype) {
		this.contacttype = contacttype;
	}
	public String getContactdesc() {
		return contactdesc;
	}
	public void setContactdesc(String contactdesc) {
		this.contactdesc = contactdesc;
	}
	
}
