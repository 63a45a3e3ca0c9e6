/*
 * A GLONASS satellite for the sky plot, drawn in Color.RED.
 */
package com.dortarix.rtk.skyplot.datapoints;

import android.graphics.Color;

public class DataPointGlonass extends DataPoint {

    public DataPointGlonass(String id, int azimuth, int elevation) {
        super(id, azimuth, elevation, Color.RED);
    }
}
