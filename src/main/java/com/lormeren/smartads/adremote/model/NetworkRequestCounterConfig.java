package com.lormeren.smartads.adremote.model;

/**
 * A network's request limit: at most maxRequests requests, then a pause of cooldownInSec seconds.
 */
public class NetworkRequestCounterConfig {

	private int maxRequests;

	private int cooldownInSec;

	public int getMaxRequests() {
		return maxRequests;
	}

	public void setMaxRequests(int maxRequests) {
		this.maxRequests = maxRequests;
	}

	public int getCooldownInSec() {
		return cooldownInSec;
	}

	public void setCooldownInSec(int cooldownInSec) {
		this.cooldownInSec = cooldownInSec;
	}
}
