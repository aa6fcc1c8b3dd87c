package com.evtalix.sdk.cache.funHttp.fun.response;

import java.util.Locale;
import java.util.Map;

/**
 * The Cache-Control head of a request (FileThread copies the reply's there): how long the
 * downloaded file stays fresh.
 */
public class CacheControl {

    private final String header;
    private final int maxAgeSeconds;

    private CacheControl(String header) {
        int maxAge = -1;
        for (String directive : header.toLowerCase(Locale.ROOT).split(",")) {
            String d = directive.trim();
            if (d.startsWith("max-age=")) {
                try {
                    maxAge = Integer.parseInt(d.substring(8).replace("\"", "").trim());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        this.header = header;
        this.maxAgeSeconds = maxAge;
    }

    /**
     * Finds the head in any letter case; without one the result says nothing (no max-age).
     */
    public static CacheControl parse(Map<String, String> heads) {
        for (Map.Entry<String, String> head : heads.entrySet()) {
            if ("Cache-Control".equalsIgnoreCase(head.getKey())) {
                return new CacheControl(head.getValue());
            }
        }
        return new CacheControl("");
    }

    /** Seconds the file stays fresh, or -1 when max-age is absent or not a number. */
    public int maxAgeSeconds() {
        return maxAgeSeconds;
    }

    /** The head as sent, e.g. "no-cache, max-age=600". */
    @Override
    public String toString() {
        return header;
    }
}
