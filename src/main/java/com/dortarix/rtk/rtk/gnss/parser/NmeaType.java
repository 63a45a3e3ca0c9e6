package com.dortarix.rtk.rtk.gnss.parser;

// The different types of GNSS supported
public enum NmeaType {
    /**
     * Constellations known to the parser; SBAS is listed with the four GNSS systems.
     */
    GPS,
    GLONASS,
    GALILEO,
    BEIDOU,
    SBAS
}
