// Stand-in for the GameAnalytics SDK (not the real SDK): direction of a resource event.
package com.gameanalytics.sdk;

public enum GAResourceFlowType {
    Source,
    Sink
}
