// Stand-in for Crashlytics Answers (not the real SDK): a purchase with price, currency, item and attributes.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.TreeMap;

public class PurchaseEvent {
    private Currency currency;
    private BigDecimal itemPrice;
    private Boolean success;
    private String itemName;
    private String itemType;
    private String itemId;
    private final Map<String, String> attributes = new TreeMap<>();

    public PurchaseEvent() {
    }

    public PurchaseEvent putCurrency(Currency currency) {
        this.currency = currency;
        return this;
    }

    public PurchaseEvent putItemPrice(BigDecimal itemPrice) {
        this.itemPrice = itemPrice;
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public PurchaseEvent putItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public PurchaseEvent putItemType(String itemType) {
        this.itemType = itemType;
        return this;
    }

    public PurchaseEvent putItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    /**
     * Values are only stored for toString; unlike Answers, this stub sends nothing, so logPurchase
     * merely prints them.
     */
    public PurchaseEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "price=" + itemPrice + " currency=" + currency + " success=" + success
                + " itemName=" + itemName + " itemType=" + itemType + " itemId=" + itemId
                + " attributes=" + attributes;
    }
}
