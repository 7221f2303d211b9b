/*
 * Holds the key server's answer once Gson has filled it: one map key string plus two lists of key
 * entries, each entry wrapping a single key string.
 */
package com.lanlenor.geomeasure.bean;

import java.util.List;

/**
 * Gson model of the key server's document:
 * {"map": "...", "elevation": [{"key": "..."}], "geocoder": [{"key": "..."}]}.
 */
public class ApiKeyMainObject {
    private String map;
    private List<ApiKey> elevation;
    private List<ApiKey> geocoder;

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    /**
     * Returns null, not an empty list, when the document lacks the field, since Gson leaves absent
     * fields unset.
     */
    public List<ApiKey> getElevation() {
        return elevation;
    }

    public void setElevation(List<ApiKey> elevation) {
        this.elevation = elevation;
    }

    public List<ApiKey> getGeocoder() {
        return geocoder;
    }

    public void setGeocoder(List<ApiKey> geocoder) {
        this.geocoder = geocoder;
    }

    public static class ApiKey {
        private String key;

        public String getKey() {
            return key;
        }
    }
}
