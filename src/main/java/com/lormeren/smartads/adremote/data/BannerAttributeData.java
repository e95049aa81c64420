/*
 * Reads one name and value pair from a JSON object while BannerConfigurationData parses its
 * attribute list; both stay fixed after construction.
 */
package com.lormeren.smartads.adremote.data;

import org.json.JSONObject;

/**
 * One entry of "bannerAttributes": {"name": ..., "value": ...}.
 */
public class BannerAttributeData {

	private final String name;

	private final String value;

	public BannerAttributeData(JSONObject data) {
		// optString turns a missing key into an empty string, so neither getter returns null.
		name = data.optString("name");
		value = data.optString("value");
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
