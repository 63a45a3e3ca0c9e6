// Stand-in for the file-logging tree library fr.bipi.tressence (not served here): the time stamp
// of each log line.
package fr.bipi.tressence.common.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a time in milliseconds with a SimpleDateFormat pattern.
 */
public class TimeStamper {
    private final String pattern;

    public TimeStamper(String pattern) {
        this.pattern = pattern;
    }

    /**
     * A new SimpleDateFormat per call, because log lines come from several threads.
     */
    public String getTimeStamp(long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
    }
}
