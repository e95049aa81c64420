package com.lormeren.smartads.adremote.model;

/**
 * One placement of the model: whether it is active, its name, the refresh interval in seconds
 * (standard) or the display probability 0-100 (interstitial and rewarded).
 */
public class BannerDefinitions {

	private boolean active;

	private String placement;

	private int refreshInterval;

	private int displayProbability;

	public BannerDefinitions() {
	}

	public BannerDefinitions(boolean active, String placement, int refreshInterval) {
		this.active = active;
		this.placement = placement;
		this.refreshInterval = refreshInterval;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getPlacement() {
		return placement;
	}

	public void setPlacement(String placement) {
		this.placement = placement;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public int getDisplayProbability() {
		return displayProbability;
	}

	public void setDisplayProbability(int displayProbability) {
		this.displayProbability = displayProbability;
	}
}
