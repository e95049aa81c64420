package com.lormeren.smartads.adremote.model;

/**
 * A named configuration attribute and its value, as text.
 */
public class Attribute {

	private String attribute;

	private String value;

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
