package com.lanlenor.geomeasure.utilities;

/**
 * Receives the outcome of an AsyncVolleyRequest. result is the response body, or "" when the
 * request failed; taskType is the value the request was started with.
 */
public interface CompleteTaskListner {
    void completeTask(String result, int taskType);
}
