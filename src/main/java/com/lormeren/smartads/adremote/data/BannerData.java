/*
 * Parses one format's entry of "bannerData" into its time, its placements and its ordered tag
 * list. BannerConfigurationData builds one per key it finds.
 */
package com.lormeren.smartads.adremote.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration of one format: {"timeInSeconds": ..., "placements": [...],
 * "globalTagList": [tag, ...]}. The tags keep their order (the waterfall); empty tags are skipped.
 */
public class BannerData {

	private final int timeInSeconds;

	private final List<PlacementData> placements = new ArrayList<>();

	private final List<TagValueData> globalTagList = new ArrayList<>();

	public BannerData(JSONObject data) throws JSONException {
		// optInt gives 0 when the key is missing or not a number.
		timeInSeconds = data.optInt("timeInSeconds");

		JSONArray placementArray = data.optJSONArray("placements");
		// The null check in the loop condition turns a missing array into an empty list. A
		// non-object element makes getJSONObject throw JSONException, which AdRemoteManager
		// catches, so the whole configuration then counts as absent.
		for (int i = 0; placementArray != null && i < placementArray.length(); i++) {
			placements.add(new PlacementData(placementArray.getJSONObject(i)));
		}

		JSONArray tagArray = data.optJSONArray("globalTagList");
		for (int i = 0; tagArray != null && i < tagArray.length(); i++) {
			JSONObject tag = tagArray.getJSONObject(i);
			// [{a}, {}, {b}] gives two tags, and {b} becomes the second waterfall step.
			if (tag.length() > 0) {
				globalTagList.add(new TagValueData(tag));
			}
		}
	}

	public int getTimeInSeconds() {
		return timeInSeconds;
	}

	public List<PlacementData> getPlacements() {
		return placements;
	}

	public List<TagValueData> getGlobalTagList() {
		return globalTagList;
	}
}
