// Stand-in for Google Mobile Ads (not the real SDK): an ad request holding extras and request agent.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Map<String, String> extras;
    private final String requestAgent;

    private AdRequest(Builder b) {
        extras = new LinkedHashMap<>(b.extras);
        requestAgent = b.requestAgent;
    }

    @Override
    public String toString() {
        return "AdRequest{agent=" + requestAgent + ", extras=" + extras + "}";
    }

    @SuppressWarnings("deprecation")
    static String describe(Bundle bundle) {
        StringBuilder sb = new StringBuilder("{");
        if (bundle != null) {
            for (String key : new java.util.TreeSet<>(bundle.keySet())) {
                if (sb.length() > 1) sb.append(", ");
                sb.append(key).append('=').append(bundle.get(key));
            }
        }
        return sb.append('}').toString();
    }

    public static class Builder {
        private final Map<String, String> extras = new LinkedHashMap<>();
        private String requestAgent;

        public Builder() {
        }

        /**
         * Unlike the real builder, which keeps the Bundle, this stores a sorted text snapshot such
         * as {a=1, b=2}, keyed by the adapter's simple name, so later edits to the Bundle are not
         * seen.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass == null ? "null" : adapterClass.getSimpleName(), describe(networkExtras));
            return this;
        }

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
