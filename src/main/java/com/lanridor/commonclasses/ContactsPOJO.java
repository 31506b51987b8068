/*
 * A plain mutable holder filled through its setters. selected starts false, and name can be read
 * directly as a public field as well as through getName.
 */
package com.lanridor.commonclasses;

/**
 * One phone number of a phone contact, with whether the user has ticked it.
 */
public class ContactsPOJO {
	private String mainId;
	public String name;
	private String number;
	private String phoneNumberId;
	private boolean selected;

	public void setmainId(String mainId) {
		this.mainId = mainId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public void setphoneNumberId(String phoneNumberId) {
		this.phoneNumberId = phoneNumberId;
	}

	/**
	 * MyAdapter's click listener calls this with the state of a row's box.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean getSelected() {
		return selected;
	}
}
