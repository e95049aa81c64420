/*
 * Holds the parsed remote ad configuration. It keeps global settings such as version, parameters
 * and interstitial gating values, plus per-format data for standard, interstitial and rewarded
 * ads, each with placement definitions keyed by string and a global tag list. Getters return the
 * live collections, so the definitions maps and the parameters list, which have no setters, are
 * filled in place by callers. print() writes the whole model to the debug log in a fixed order,
 * one format at a time.
 */
package com.lormeren.smartads.adremote.model;

import com.lormeren.appengine.log.Logger;
import com.lormeren.smartads.adloader.policy.SatisfactionPolicy;
import com.lormeren.smartads.adremote.data.TagValueData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class containing all the Ad Model definitions by its respective categories.
 */
public class AdModel {

	/**
	 * Tagged with the runtime class name, so a subclass would log under its own name.
	 */
	private final Logger logger = Logger.getLogger("SmartAds", this.getClass().getName());

	private int version;

	/**
	 * Never reassigned; entries are added through getParameters() and listed by print() when the
	 * list is non-empty.
	 */
	private List<Attribute> parameters = new ArrayList<>();

	/**
	 * Has no getter; only print() reads it, showing QA when true and PRODUCTION for the default
	 * false.
	 */
	private boolean intranetEnvironmentIsQA;

	/**
	 * Defaults to 60 seconds on cellular, longer than the 10-second Wi-Fi default below, until a
	 * setter overwrites them.
	 */
	private int crazyfallRetryIntervalCellularSec = 60;

	private int crazyfallRetryIntervalWifiSec = 10;

	private int eventsToEnableInterstitial = 0;

	/**
	 * Plain int, so it is 0 until setCooldownInterstitialSec is called.
	 */
	private int cooldownInterstitialSec;

	//STANDARDS
	private Map<String, BannerDefinitions> standardsDefinitions = new HashMap<>();

	/**
	 * Printed after the standard placements; setStandardsGlobalTagList replaces this list rather
	 * than filling it.
	 */
	private List<TagValueData> standardsGlobalTagList = new ArrayList<>();

	/**
	 * Unlike its interstitial counterpart, this starts null, so readers get null until
	 * setStandardNetworkRequestCounterConfigs is called.
	 */
	private Map<Network, NetworkRequestCounterConfig> standardNetworkRequestCounterConfigs;

	/**
	 * A boxed Integer that stays null until set; unboxing it to int before then throws
	 * NullPointerException.
	 */
	private Integer standardNetworkRequestTimeoutInSec;

	/**
	 * Also null until set, whereas the interstitial policy list starts empty.
	 */
	private List<SatisfactionPolicy> standardMandatoryExhibitionPolicies;

	//INTERSTITIALS
	private Map<String, BannerDefinitions> interstitialsDefinitions = new HashMap<>();

	private List<TagValueData> interstitialsGlobalTagList = new ArrayList<>();

	/**
	 * Starts as an empty map, so lookups return null instead of failing before the setter runs.
	 */
	private Map<Network, NetworkRequestCounterConfig> interstitialNetworkRequestCounterConfigs = new HashMap<>();

	private Integer interstitialNetworkRequestTimeoutInSec;

	private List<SatisfactionPolicy> interstitialMandatoryExhibitionPolicies = new ArrayList<>();

	//REWARDED
	private Map<String, BannerDefinitions> rewardedDefinitions = new HashMap<>();

	/**
	 * Rewarded ads carry only definitions and tags; the model has no counter configs, timeout or
	 * policies for them.
	 */
	private List<TagValueData> rewardedGlobalTagList = new ArrayList<>();

	/**
	 * Each format prints its placements first and then its own global tags, so the tag lines sit
	 * under that format's header.
	 */
	public void print(){
		logger.debug("----------------------------------------------------------------");
		logger.debug("Environment: %s", (intranetEnvironmentIsQA ? "QA" : "PRODUCTION"));
		logger.debug("Version: %d", version);

		// An empty parameter list prints no header at all.
		if (parameters.size() > 0) {
			logger.debug("Parameters found in configuration:");
			for (Attribute attr : parameters) {
				logger.debug("\t%s: %s", attr.getAttribute(), attr.getValue());
			}
		}

		printStandardDefinitions("STANDARD", standardsDefinitions.values());
		printBannerTags(standardsGlobalTagList);

		printInterstitialDefinitions("INTERSTITIAL", interstitialsDefinitions.values());
		printBannerTags(interstitialsGlobalTagList);

		printRewardedDefinitions("REWARDED", rewardedDefinitions.values());
		printBannerTags(rewardedGlobalTagList);
		logger.debug("----------------------------------------------------------------");
	}

	/**
	 * Standard placements show their refresh interval, while the interstitial and rewarded
	 * printers below show display probability instead.
	 */
	private void printStandardDefinitions(String bannerTypeName, Collection<BannerDefinitions> standardDefinitions) {
		logger.debug("\t%s", bannerTypeName);
		logger.debug("\t\tplacements");
		for (BannerDefinitions def : standardDefinitions){
			logger.debug("\t\t\t%s", def.getPlacement());
			logger.debug("\t\t\t\trefresh time: %d", def.getRefreshInterval());
		}
	}

	private void printInterstitialDefinitions(String bannerTypeName, Collection<BannerDefinitions> interstitialDefinitions) {
		logger.debug("\t%s", bannerTypeName);
		logger.debug("\t\tplacements");
		for (BannerDefinitions def : interstitialDefinitions){
			logger.debug("\t\t\t%s", def.getPlacement());
			logger.debug("\t\t\t\tdisplay probability: %d", def.getDisplayProbability());
		}
	}

	/**
	 * Same body as the interstitial printer; only the header label passed in differs.
	 */
	private void printRewardedDefinitions(String bannerTypeName, Collection<BannerDefinitions> rewardedDefinitions) {
		logger.debug("\t%s", bannerTypeName);
		logger.debug("\t\tplacements");
		for (BannerDefinitions def : rewardedDefinitions){
			logger.debug("\t\t\t%s", def.getPlacement());
			logger.debug("\t\t\t\tdisplay probability: %d", def.getDisplayProbability());
		}
	}

	private void printBannerTags(List<TagValueData> tags) {
		logger.debug("\t\ttags");
		// Each line uses TagValueData.toString(), which shows network and value but not banner
		// type.
		for (TagValueData tagValueData : tags) {
			logger.debug("\t\t\t" + tagValueData.toString());
		}
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public List<Attribute> getParameters() {
		return parameters;
	}

	public void setIntranetEnvironmentIsQA(boolean intranetEnvironmentIsQA) {
		this.intranetEnvironmentIsQA = intranetEnvironmentIsQA;
	}

	public int getCrazyfallRetryIntervalCellularSec() {
		return crazyfallRetryIntervalCellularSec;
	}

	public void setCrazyfallRetryIntervalWifiSec(int crazyfallRetryIntervalWifiSec) {
		this.crazyfallRetryIntervalWifiSec = crazyfallRetryIntervalWifiSec;
	}

	public int getCrazyfallRetryIntervalWifiSec() {
		return crazyfallRetryIntervalWifiSec;
	}

	public void setCrazyfallRetryIntervalCellularSec(int crazyfallRetryIntervalCellularSec) {
		this.crazyfallRetryIntervalCellularSec = crazyfallRetryIntervalCellularSec;
	}

	public int getEventsToEnableInterstitial() {
		return eventsToEnableInterstitial;
	}

	public void setEventsToEnableInterstitial(int eventsToEnableInterstitial) {
		this.eventsToEnableInterstitial = eventsToEnableInterstitial;
	}

	public int getCooldownInterstitialSec() {
		return cooldownInterstitialSec;
	}

	public void setCooldownInterstitialSec(int cooldownInterstitialSec) {
		this.cooldownInterstitialSec = cooldownInterstitialSec;
	}

	public Map<String, BannerDefinitions> getStandardsDefinitions() {
		return standardsDefinitions;
	}

	public List<TagValueData> getStandardsGlobalTagList() {
		return standardsGlobalTagList;
	}

	/**
	 * Replaces the list reference, so a list obtained earlier from the getter is no longer the one
	 * print() reads.
	 */
	public void setStandardsGlobalTagList(List<TagValueData> standardsGlobalTagList) {
		this.standardsGlobalTagList = standardsGlobalTagList;
	}

	public Map<Network, NetworkRequestCounterConfig> getStandardNetworkRequestCounterConfigs() {
		return standardNetworkRequestCounterConfigs;
	}

	/**
	 * Stores the given map as is; a null argument puts the model back to its initial null state.
	 */
	public void setStandardNetworkRequestCounterConfigs(Map<Network, NetworkRequestCounterConfig> standardNetworkRequestCounterConfigs) {
		this.standardNetworkRequestCounterConfigs = standardNetworkRequestCounterConfigs;
	}

	public Integer getStandardNetworkRequestTimeoutInSec() {
		return standardNetworkRequestTimeoutInSec;
	}

	public void setStandardNetworkRequestTimeoutInSec(Integer standardNetworkRequestTimeoutInSec) {
		this.standardNetworkRequestTimeoutInSec = standardNetworkRequestTimeoutInSec;
	}

	public Map<String, BannerDefinitions> getInterstitialsDefinitions() {
		return interstitialsDefinitions;
	}

	public Map<String, BannerDefinitions> getRewardedDefinitions() {
		return rewardedDefinitions;
	}

	public List<TagValueData> getInterstitialsGlobalTagList() {
		return interstitialsGlobalTagList;
	}

	public void setInterstitialsGlobalTagList(List<TagValueData> interstitialsGlobalTagList) {
		this.interstitialsGlobalTagList = interstitialsGlobalTagList;
	}

	public List<TagValueData> getRewardedGlobalTagList() {
		return rewardedGlobalTagList;
	}

	public void setRewardedGlobalTagList(List<TagValueData> rewardedGlobalTagList) {
		this.rewardedGlobalTagList = rewardedGlobalTagList;
	}

	public Map<Network, NetworkRequestCounterConfig> getInterstitialNetworkRequestCounterConfigs() {
		return interstitialNetworkRequestCounterConfigs;
	}

	public void setInterstitialNetworkRequestCounterConfigs(Map<Network, NetworkRequestCounterConfig> interstitialNetworkRequestCounterConfigs) {
		this.interstitialNetworkRequestCounterConfigs = interstitialNetworkRequestCounterConfigs;
	}

	public Integer getInterstitialNetworkRequestTimeoutInSec() {
		return interstitialNetworkRequestTimeoutInSec;
	}

	public void setInterstitialNetworkRequestTimeoutInSec(Integer interstitialNetworkRequestTimeoutInSec) {
		this.interstitialNetworkRequestTimeoutInSec = interstitialNetworkRequestTimeoutInSec;
	}

	public List<SatisfactionPolicy> getInterstitialMandatoryExhibitionPolicies() {
		return interstitialMandatoryExhibitionPolicies;
	}

	/**
	 * Passing null here drops the initial empty list, so readers may then see null.
	 */
	public void setInterstitialMandatoryExhibitionPolicies(List<SatisfactionPolicy> interstitialMandatoryExhibitionPolicies) {
		this.interstitialMandatoryExhibitionPolicies = interstitialMandatoryExhibitionPolicies;
	}

	public List<SatisfactionPolicy> getStandardMandatoryExhibitionPolicies() {
		return standardMandatoryExhibitionPolicies;
	}

	public void setStandardMandatoryExhibitionPolicies(List<SatisfactionPolicy> standardMandatoryExhibitionPolicies) {
		this.standardMandatoryExhibitionPolicies = standardMandatoryExhibitionPolicies;
	}
}
