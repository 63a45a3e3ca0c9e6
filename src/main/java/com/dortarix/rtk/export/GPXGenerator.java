/*
 * Builds a GPX document as one string from a GPXData. It writes the XML declaration and namespaced
 * gpx root, then a single trk with the escaped name and one trkseg holding a trkpt per trackpoint,
 * in list order. Each point puts latitude and longitude in attributes and altitude and time in
 * child elements. escape is applied only to the track name.
 */
package com.dortarix.rtk.export;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes a GPX 1.1 document with one named track holding every point of the data, with the same
 * header as the snapshots of ExportFragment.
 */
public class GPXGenerator {

    public static String generateGPXData(GPXData data) {
        // A fresh formatter per call, since SimpleDateFormat keeps mutable state. Setting UTC is
        // what makes the literal 'Z' in the pattern true; without it the local time would be
        // written but still labelled as UTC.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        StringBuilder gpxBuilder = new StringBuilder();
        gpxBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>\n");
        gpxBuilder.append("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" " +
                "version=\"1.1\" " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                "xmlns:tp1=\"http://www.garmin.com/xmlschemas/TrackPointExtension/v1\" " +
                "xmlns:gpxtpx=\"http://www.garmin.com/xmlschemas/TrackPointExtension/v1\" " +
                "xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">\n");
        gpxBuilder.append("  <trk>\n");
        gpxBuilder.append("    <name>").append(escape(data.getName())).append("</name>\n");
        gpxBuilder.append("    <trkseg>\n");
        // An empty list still yields a valid document with an empty trkseg.
        for (GPXTrackpoint point : data.getTrackpoints()) {
            gpxBuilder.append("      <trkpt lat=\"").append(point.getLatitude())
                    .append("\" lon=\"").append(point.getLongitude()).append("\">\n");
            gpxBuilder.append("        <ele>").append(point.getAltitude()).append("</ele>\n");
            // Each point needs a non-null time here; formatting a null Date throws
            // NullPointerException.
            gpxBuilder.append("        <time>").append(isoFormat.format(point.getTime())).append("</time>\n");
            gpxBuilder.append("      </trkpt>\n");
        }
        gpxBuilder.append("    </trkseg>\n");
        gpxBuilder.append("  </trk>\n");
        gpxBuilder.append("</gpx>");
        return gpxBuilder.toString();
    }

    // The track name is typed by the user and goes into element text.
    private static String escape(String text) {
        // String.valueOf turns a null name into the text "null" instead of throwing. The & is
        // replaced first so the entities added afterwards are not escaped again: "a<b&c" becomes
        // "a&lt;b&amp;c".
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
