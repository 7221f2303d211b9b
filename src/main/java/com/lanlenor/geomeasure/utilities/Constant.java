package com.lanlenor.geomeasure.utilities;

/**
 * Values shared across screens for the life of the process.
 */
public class Constant {
    /**
     * Counts openings of the saved measures screen; MainActivity cycles it 1, 2, 3.
     */
    public static int AD_COUNT = 0;
}
