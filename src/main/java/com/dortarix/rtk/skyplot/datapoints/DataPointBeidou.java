/*
 * A BeiDou satellite for the sky plot, drawn in the RGB colour (0, 150, 0).
 */
package com.dortarix.rtk.skyplot.datapoints;

import android.graphics.Color;

public class DataPointBeidou extends DataPoint {

    public DataPointBeidou(String id, int azimuth, int elevation) {
        super(id, azimuth, elevation, Color.rgb(0, 150, 0));
    }
}
