/*
 * A Galileo satellite for the sky plot, drawn in Color.MAGENTA.
 */
package com.dortarix.rtk.skyplot.datapoints;

import android.graphics.Color;

public class DataPointGalileo extends DataPoint {

    public DataPointGalileo(String id, int azimuth, int elevation) {
        super(id, azimuth, elevation, Color.MAGENTA);
    }
}
