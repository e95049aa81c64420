/*
 * Parses one ad tag from a JSON object into a URL-decoded value, a network and a banner type, and
 * lets callers copy it or replace the network and value.
 */
package com.lormeren.smartads.adremote.data;

import com.lormeren.smartads.adremote.model.BannerType;
import com.lormeren.smartads.adremote.model.Network;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TagValueData {

	private Network network;

	private String value;

	private BannerType bannerType;

	public TagValueData(JSONObject tagData) throws JSONException {
		// An empty object skips parsing and leaves every field null, so bannerType is then null
		// rather than UNKNOWN.
		if (tagData.length() > 0) {
			// getString throws JSONException when value or network is absent from a non-empty
			// object.
			value = tagData.getString("value");
			try {
				// Turns percent-escapes and plus signs into text, e.g. "a%20b+c" becomes "a b c".
				value = URLDecoder.decode(value, "UTF-8");
			} catch (UnsupportedEncodingException ignored) {
			}
			network = Network.withName(tagData.getString("network"));

			if (tagData.has("bannerType")) {
				bannerType = BannerType.getType(tagData.getString("bannerType"));
			} else {
				bannerType = BannerType.UNKNOWN;
			}
		}
	}

	public TagValueData(TagValueData other) {
		this.value = other.value;
		this.network = other.network;
		this.bannerType = other.bannerType;
	}

	public Network getNetwork() {
		return network;
	}

	public void setNetwork(Network network) {
		this.network = network;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public BannerType getBannerType() {
		return bannerType;
	}

	@Override
	public String toString() {
		return String.format("network: %s, tag: %s", network, value);
	}
}
