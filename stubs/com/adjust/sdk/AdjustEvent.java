// Stand-in for the Adjust SDK (not the real SDK): an event token with revenue and parameters.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;
    private String orderId;
    private final Map<String, String> callbackParams = new LinkedHashMap<>();
    private final Map<String, String> partnerParams = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * This stub stores any key, even null or empty. The real Adjust SDK checks parameter keys and
     * values and skips invalid ones.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParams.put(key, value);
    }

    public void addPartnerParameter(String key, String value) {
        partnerParams.put(key, value);
    }

    @Override
    public String toString() {
        return "token=" + eventToken
                + (revenue != null ? " revenue=" + revenue + " currency=" + currency : "")
                + (orderId != null ? " orderId=" + orderId : "")
                + " callbackParams=" + callbackParams + " partnerParams=" + partnerParams;
    }
}
