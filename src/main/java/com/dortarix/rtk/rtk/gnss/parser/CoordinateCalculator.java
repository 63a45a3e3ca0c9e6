package com.dortarix.rtk.rtk.gnss.parser;

public class CoordinateCalculator {

    private static final double EARTH_RADIUS_KM = 6371.0; // Earth's radius in kilometers

    // Method to calculate a new latitude given a distance (in meters) and a bearing (in degrees)
    public static double calculateNewLatitude(double lat1, double distance, double bearing) {
        // The radius is taken in metres, so 1 km (1000 m) gives about 0.000157 rad.
        double distanceRad = distance / (EARTH_RADIUS_KM * 1000); // Distance in radians
        bearing = Math.toRadians(bearing); // Bearing in radians

        // From latitude 0, bearing 0 and 1 km this yields about 0.008993 degrees.
        double lat1Rad = Math.toRadians(lat1); // Convert latitude in radians

        // New latitude in radians
        double lat2Rad = Math.asin(Math.sin(lat1Rad) * Math.cos(distanceRad) +
                Math.cos(lat1Rad) * Math.sin(distanceRad) * Math.cos(bearing));

        // Convert new latitude back to degrees
        double lat2 = Math.toDegrees(lat2Rad);

        return lat2;
    }

    // Method to calculate a new longitude given a distance (in meters) and a bearing (in degrees)
    public static double calculateNewLongitude(double lat1, double lon1, double distance, double bearing) {
        // Bearings of 0 or 180 degrees leave the longitude unchanged, since their sine is 0.
        double distanceRad = distance / (EARTH_RADIUS_KM * 1000); // Distance in radians
        bearing = Math.toRadians(bearing); // Bearing in radians
        lat1 = Math.toRadians(lat1); // Convert latitude in radians

        // New longitude in degrees
        double lon2 = lon1 + Math.toDegrees(distanceRad / Math.cos(lat1)) * Math.sin(bearing);

        return lon2;
    }
}
