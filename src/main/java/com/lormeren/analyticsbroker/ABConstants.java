/*
 * Holds the string keys shared by the broker and its trackers. They cover the keep-alive event
 * name, the parameter keys expected inside event maps, the two custom args that act() strips from
 * a trigger's parameters, and the event type values it compares against.
 */
package com.lormeren.analyticsbroker;

public class ABConstants {

	//Event Params
	public static final String AnalyticsEventNameKeepAlive = "keep_alive";

	//Params used to create events on providers
	public static final String AnalyticsParamsCurrency = "currency";
	public static final String AnalyticsParamsValue = "value";
	public static final String AnalyticsParamsOrderId = "order_id";
	public static final String AnalyticsParamsItemId = "item_id";
	public static final String AnalyticsParamsItemName = "item_name";
	public static final String AnalyticsParamsItemType = "item_type";
	public static final String AnalyticsParamsItemPrice = "item_price";
	public static final String AnalyticsParamsItemQuantity = "item_quantity";
	public static final String AnalyticsParamsReceipt = "receipt";
	public static final String AnalyticsParamsSignature = "signature";
	public static final String AnalyticsParamsStore = "store";
	public static final String AnalyticsParamsScreen = "screen";
	public static final String AnalyticsParamsCurrencyType = "currency_type";
	public static final String AnalyticsParamsFlowTypeSource = "source_type";
	public static final String AnalyticsParamsFlowTypeSink = "sink_type";
	public static final String AnalyticsParamsItemDeviceToken = "device_token_string";

	//Custom Args
	public static final String AnalyticsParamsEventName = "analytics_event_name";
	/**
	 * Also removed by act(). Its value is matched against the event types below, and a null or
	 * unknown value falls back to a default event.
	 */
	public static final String AnalyticsParamsEventType = "event_type";

	//Event Types
	public static final String AnalyticsEventTypeResource = "resource";
	public static final String AnalyticsEventTypeRevenue = "revenue";
	public static final String AnalyticsEventTypeDeviceTokenReceived = "device_token_received";
}
