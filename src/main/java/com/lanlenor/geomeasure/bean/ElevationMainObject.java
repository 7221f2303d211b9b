package com.lanlenor.geomeasure.bean;

import java.util.List;

/**
 * Gson model of an elevation API answer: {"status": "OK", "results": [...]}.
 */
public class ElevationMainObject {
    private String status;
    private List<ElevationResults> results;

    public String getStatus() {
        return status;
    }

    public List<ElevationResults> getResults() {
        return results;
    }
}
