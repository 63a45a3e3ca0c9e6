/*
 * Checks under Robolectric that Timber output lands in numbered files in a logs folder under the
 * external files directory, and that an uncaught crash leaves a pair of report files. The first
 * test matches a timestamped line, then reruns the application's onCreate with a recording default
 * handler and crashes a thread. The second floods one tag with lines to force rotation.
 */
package com.dortarix.rtk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

/** Job 23: MainApplication's log files and crash reports. */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both the logs folder and the Crash_Reports folder sit directly under this directory.
     */
    private final File files = app.getExternalFilesDir(null);
    private final File logs = new File(files, "logs");

    /**
     * Reads the whole file with the platform default charset; a missing file throws and so fails
     * the test.
     */
    private static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    @Test
    public void timberLinesGoToTheLogFileAndACrashToItsReport() throws Exception {
        AppHost.launch();
        // The pattern wants a date, then a time whose milliseconds follow a colon, then level
        // letter and tag, with any lines before or after.
        assertTrue(read(logs, "file0.log").matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d{3} "
                + "D/MainActivity: onServiceConnected \\.\\.\\.\n.*"));

        // Android always has a default handler below the app's; here a recorder stands for it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> reached = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> reached.add(e));
        IllegalStateException crash = new IllegalStateException("test crash");
        try {
            // Running onCreate again while the recorder is the default lets the handler the app
            // installs here sit above it.
            app.onCreate();
            List<Timber.Tree> forest = Timber.forest();
            Timber.uproot(forest.get(forest.size() - 1));
            Timber.uproot(forest.get(forest.size() - 2));
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            thread.join();
        } finally {
            // Restoring the previous handler keeps the recorder from catching crashes in later
            // tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The crash must be passed down to the handler below exactly once, and nothing else.
        assertEquals(Arrays.asList(crash), reached);
        File folder = new File(files, "Crash_Reports");
        String[] reports = folder.list();
        // Sorting puts the .stacktrace name before the .txt name, so the stem can be cut from the
        // first entry.
        Arrays.sort(reports);
        String name = reports[0].substring(0, reports[0].indexOf('.'));
        assertTrue(name.matches("\\d{8}-\\d{6}"));
        // The folder must hold exactly the two reports, and they share one timestamp stem.
        assertEquals(Arrays.asList(name + ".stacktrace", name + ".txt"), Arrays.asList(reports));
        for (String report : reports) {
            // The first frame lies in this class because the throwing lambda belongs to it.
            assertTrue(read(folder, report).startsWith(
                    "java.lang.IllegalStateException: test crash\n\tat com.dortarix.rtk.LogsTest"));
        }
    }

    @Test
    public void filesRotateAtTheSizeLimitOverTenFiles() throws Exception {
        AppHost.launch();
        char[] padding = new char[90];
        Arrays.fill(padding, 'x');
        // 3000 lines of about 130 bytes: nearly twice what ten files of 20000 bytes hold.
        for (int i = 0; i < 3000; i++) {
            Timber.tag("Rotation").i("line %04d %s", i, new String(padding));
        }
        String[] files = logs.list((dir, name) -> name.endsWith(".log"));
        Arrays.sort(files);
        assertEquals(Arrays.asList("file0.log", "file1.log", "file2.log", "file3.log", "file4.log",
                "file5.log", "file6.log", "file7.log", "file8.log", "file9.log"), Arrays.asList(files));
        for (String file : files) {
            // A file may pass 20000 bytes by less than 200, about one line.
            assertTrue(file, new File(logs, file).length() < 20000 + 200);
        }
        // The newest line is in file0, so file0 is the file being written and older content sits
        // in higher numbers.
        assertTrue(read(logs, "file0.log").contains("I/Rotation: line 2999 "));
        StringBuilder all = new StringBuilder();
        for (String file : files) {
            all.append(read(logs, file));
        }
        // About 390000 bytes were written for about 200000 of room, so the first lines must have
        // been dropped.
        assertFalse(all.toString().contains("line 0000 "));
    }
}
