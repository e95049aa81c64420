// Stand-in for Google Mobile Ads / Ad Manager (not the real SDK): an ad request holding network extras.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

public final class PublisherAdRequest {
    private final Map<String, String> extras;

    private PublisherAdRequest(Builder b) {
        extras = new LinkedHashMap<>(b.extras);
    }

    @Override
    public String toString() {
        return "PublisherAdRequest{extras=" + extras + "}";
    }

    public static final class Builder {
        private final Map<String, String> extras = new LinkedHashMap<>();

        public Builder() {
        }

        /**
         * As in AdRequest, the Bundle is turned into a sorted text snapshot keyed by the adapter's
         * simple name, rather than kept.
         */
        @SuppressWarnings("deprecation")
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            StringBuilder sb = new StringBuilder("{");
            if (networkExtras != null) {
                for (String key : new TreeSet<>(networkExtras.keySet())) {
                    if (sb.length() > 1) sb.append(", ");
                    sb.append(key).append('=').append(networkExtras.get(key));
                }
            }
            extras.put(adapterClass == null ? "null" : adapterClass.getSimpleName(), sb.append('}').toString());
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
