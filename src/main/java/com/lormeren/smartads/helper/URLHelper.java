package com.lormeren.smartads.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class URLHelper {

    /**
     * "a=1&b=x%20y" gives {a=1, b=x y}. Parts without '=' (a plain id or URL) are skipped; a null
     * query gives an empty map.
     */
    public static Map<String, String> decodeQueryString(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String part : query.split("&")) {
            int equals = part.indexOf('=');
            if (equals < 0) {
                continue;
            }
            params.put(URLDecoder.decode(part.substring(0, equals), "UTF-8"),
                    URLDecoder.decode(part.substring(equals + 1), "UTF-8"));
        }
        return params;
    }
}
