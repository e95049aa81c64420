/*
 * Keeps three registries of ad controllers keyed by inventory id: standard, interstitial and
 * rewarded. pause, resume and destroy are passed on to every registered controller. pause and
 * resume leave the maps unchanged. destroy calls destroy on each controller and then empties all
 * three maps, so lookups return null until controllers are added again. Each loop runs over a
 * HashSet copy of the values, so controllers that are equal are called once, and a callback that
 * edits a map does not disturb the loop.
 */
package com.lormeren.smartads.adremote.model.container;

import com.lormeren.smartads.SmartAd;
import com.lormeren.smartads.adtype.interstitial.InterstitialController;
import com.lormeren.smartads.adtype.rewarded.RewardedController;
import com.lormeren.smartads.adtype.standard.controller.StandardController;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AdInventory {
	private Map<String, StandardController> standards;
	private Map<String, InterstitialController> interstitials;
	private Map<String, RewardedController> rewards;
	
	public AdInventory() {
		standards = new HashMap<>();
		interstitials = new HashMap<>();
		rewards = new HashMap<>();
	}
	
	public void destroy() {
		// Tears down the maps in a fixed order: standard, then interstitial, then rewarded.
		destroyStandardAndClear();
		destroyInterstitialAndClear();
		destroyRewardedAndClear();
	}
	
	private void destroyStandardAndClear() {
		for ( SmartAd ad : new HashSet<>(standards.values()) ) {
			ad.destroy();			
		}
		// Clearing comes after the loop, so a controller can still be looked up by its id while
		// its own destroy runs.
		standards.clear();
	}
	
	private void destroyInterstitialAndClear() {
		for ( SmartAd ad : new HashSet<>(interstitials.values()) ) {
			ad.destroy();			
		}
		interstitials.clear();
	}
	
	private void destroyRewardedAndClear() {
		for ( SmartAd ad : new HashSet<>(rewards.values()) ) {
			ad.destroy();			
		}
		rewards.clear();
	}
	
	public void pause() {
		for ( SmartAd ad : new HashSet<>(standards.values()) ) {
			ad.pause();			
		}
		for ( SmartAd ad : new HashSet<>(interstitials.values()) ) {
			ad.pause();			
		}
		for ( SmartAd ad : new HashSet<>(rewards.values()) ) {
			ad.pause();			
		}
	}
	
	public void resume() {
		for ( SmartAd ad : new HashSet<>(standards.values()) ) {
			ad.resume();			
		}
		for ( SmartAd ad : new HashSet<>(interstitials.values()) ) {
			ad.resume();			
		}
		for ( SmartAd ad : new HashSet<>(rewards.values()) ) {
			ad.resume();			
		}
	}
	
	/**
	 * put replaces any controller already stored under this id without destroying it, and the
	 * replaced one is no longer reached by pause, resume or destroy.
	 */
	public void addStandard(String inventoryId, StandardController ad) {
		standards.put(inventoryId, ad);
	}
	
	/**
	 * Returns a new set, so the caller can change it without touching the map.
	 */
	public Collection<StandardController> getStandards() {
		return new HashSet<>(standards.values());
	}
	
	public StandardController getStandard(String inventoryId) {
		return standards.get(inventoryId);
	}
	
	/**
	 * Returns the live map itself, so changes made through it are seen by destroy, pause and
	 * resume.
	 */
	public Map<String, StandardController> getStandardMap() {
		return standards;
	}
	
	public void addInterstitial(String inventoryId, InterstitialController ad) {
		interstitials.put(inventoryId, ad);
	}
	
	public Collection<InterstitialController> getInterstitials() {
		return new HashSet<>(interstitials.values());
	}
	
	public InterstitialController getInterstitial(String inventoryId) {
		return interstitials.get(inventoryId);
	}
	
	public Map<String, InterstitialController> getInterstitialMap() {
		return interstitials;
	}
	
	public void addRewarded(String inventoryId, RewardedController ad) {
		rewards.put(inventoryId, ad);
	}
	
	public Collection<RewardedController> getRewards() {
		return new HashSet<>(rewards.values());
	}
	
	public RewardedController getRewarded(String inventoryId) {
		return rewards.get(inventoryId);
	}
	
	public Map<String, RewardedController> getRewardedMap() {
		return rewards;
	}
	
}
