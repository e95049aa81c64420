/*
 * Reads one placement object using only the opt getters, so missing keys fall back to defaults and
 * the constructor never throws.
 */
package com.lormeren.smartads.adremote.data;

import org.json.JSONObject;

/**
 * One placement of a format: {"name": ..., "active": ..., "displayProbability": 0-100}.
 * displayProbability defaults to 100.
 */
public class PlacementData {

	private final String name;

	private final boolean active;

	private final int displayProbability;

	public PlacementData(JSONObject data) {
		name = data.optString("name");
		// optBoolean gives false when "active" is absent, so such a placement is inactive.
		active = data.optBoolean("active");
		displayProbability = data.optInt("displayProbability", 100);
	}

	public String getName() {
		return name;
	}

	public boolean isActive() {
		return active;
	}

	public int getDisplayProbability() {
		return displayProbability;
	}
}
