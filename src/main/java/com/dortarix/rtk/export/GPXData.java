package com.dortarix.rtk.export;

import java.util.List;

/**
 * A named track and its points, as written by GPXGenerator.
 */
public class GPXData {
    private final String name;
    private final List<GPXTrackpoint> trackpoints;

    public GPXData(String name, List<GPXTrackpoint> trackpoints) {
        this.name = name;
        this.trackpoints = trackpoints;
    }

    public String getName() {
        return name;
    }

    public List<GPXTrackpoint> getTrackpoints() {
        return trackpoints;
    }
}
