package com.lormeren.smartads.adremote.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The banner configuration of an app, served for its app key or bundled in res/raw:
 * <pre>
 * {"environment": "QA" | "PRODUCTION", "configurationVersion": n,
 *  "bannerAttributes": [{"name": ..., "value": ...}],
 *  "bannerData": {"STANDARD": {...}, "FULLSCREEN": {...}, "REWARDED_VIDEO": {...}}}
 * </pre>
 * The "bannerData" keys are the {@link Types.BannerFormat} values; see {@link BannerData}.
 */
public class BannerConfigurationData {

	private final String environment;

	private final long configurationVersion;

	private final List<BannerAttributeData> bannerAttributes = new ArrayList<>();

	private final Map<String, BannerData> bannerData = new HashMap<>();

	public BannerConfigurationData(String json) throws JSONException {
		JSONObject data = new JSONObject(json);
		environment = data.optString("environment", "PRODUCTION");
		configurationVersion = data.optLong("configurationVersion");

		JSONArray attributes = data.optJSONArray("bannerAttributes");
		for (int i = 0; attributes != null && i < attributes.length(); i++) {
			bannerAttributes.add(new BannerAttributeData(attributes.getJSONObject(i)));
		}

		JSONObject formats = data.optJSONObject("bannerData");
		if (formats != null) {
			Iterator<String> keys = formats.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				bannerData.put(key, new BannerData(formats.getJSONObject(key)));
			}
		}
	}

	public String getEnvironment() {
		return environment;
	}

	public long getConfigurationVersion() {
		return configurationVersion;
	}

	public List<BannerAttributeData> getBannerAttributes() {
		return bannerAttributes;
	}

	public Map<String, BannerData> getBannerData() {
		return bannerData;
	}
}
