package com.dortarix.rtk.skyplot.datapoints;

/**
 * One satellite on the sky plot: its id, azimuth and elevation in degrees, and the colour of its
 * constellation.
 */
public abstract class DataPoint {
    private final String id;
    private final int azimuth;
    private final int elevation;
    private final int color;

    protected DataPoint(String id, int azimuth, int elevation, int color) {
        this.id = id;
        this.azimuth = azimuth;
        this.elevation = elevation;
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public int getAzimuth() {
        return azimuth;
    }

    public int getElevation() {
        return elevation;
    }

    public int getColor() {
        return color;
    }
}
