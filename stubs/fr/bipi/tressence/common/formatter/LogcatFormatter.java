// Stand-in for the file-logging tree library fr.bipi.tressence (not served here): formats each
// log line the way logcat prints it.
package fr.bipi.tressence.common.formatter;

import android.util.Log;

import fr.bipi.tressence.common.time.TimeStamper;

/**
 * One shared instance. A line reads "2024-01-01 12:00:00:000 D/Tag: message" with the time
 * stamp of the TimeStamper set last.
 */
public class LogcatFormatter {
    private static final LogcatFormatter INSTANCE = new LogcatFormatter();

    private TimeStamper timeStamper = new TimeStamper("MM-dd HH:mm:ss:SSS");

    private LogcatFormatter() {
    }

    public static final class Companion {
        private Companion() {
        }

        public static LogcatFormatter getINSTANCE() {
            return INSTANCE;
        }
    }

    public void setTimeStamper(TimeStamper timeStamper) {
        this.timeStamper = timeStamper;
    }

    /**
     * A tag of null (a line logged without Timber.tag) leaves the tag empty. The line ends with
     * a line feed.
     */
    public String format(int priority, String tag, String message) {
        return timeStamper.getTimeStamp(System.currentTimeMillis()) + " " + priorityLetter(priority)
                + "/" + (tag == null ? "" : tag) + ": " + message + "\n";
    }

    private static String priorityLetter(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                return String.valueOf(priority);
        }
    }
}
