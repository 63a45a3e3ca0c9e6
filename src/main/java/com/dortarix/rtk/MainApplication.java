/*
 * Sets up process-wide services when the app starts. A default uncaught-exception handler saves
 * each crash's stack trace to files before passing the crash on to the handler it replaced. Timber
 * logs go both to logcat and to rotating files under the app's external files directory. A
 * notification channel is created under the id CHANNEL_ID.
 */
package com.dortarix.rtk;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import fr.bipi.tressence.common.formatter.LogcatFormatter;
import fr.bipi.tressence.common.time.TimeStamper;
import fr.bipi.tressence.file.FileLoggerTree;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class MainApplication extends Application {
    public static final String CHANNEL_ID = "rtkServiceChannel";

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler's constructor records the default handler in place at this moment, so
        // crashes still reach that handler after the files are written.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler(
                new File(getExternalFilesDir(null), "Crash_Reports")));

        // Timber & log storing related
        Timber.plant(new Timber.DebugTree());

        try {
            // The result of mkdirs is ignored; a directory that already exists is fine.
            new File(getExternalFilesDir(null), "logs").mkdirs();

            LogcatFormatter formatter = LogcatFormatter.Companion.getINSTANCE();
            formatter.setTimeStamper(new TimeStamper("yyyy-MM-dd HH:mm:ss:SSS"));

            // Ten files are kept with a size limit of 20000 each, so at most about 200,000 bytes
            // of logs exist before rotation reuses the oldest file. The %g in the name holds each
            // file's index.
            Timber.plant(new FileLoggerTree.Builder()
                    .withFileName("file%g.log")
                    .withDirName(new File(getExternalFilesDir(null), "logs").getAbsolutePath())
                    .withSizeLimit(20000)
                    .withFileLimit(10)
                    .withMinPriority(android.util.Log.DEBUG)
                    .appendToFile(true)
                    .withFormatter(formatter)
                    .build());
        } catch (IOException e) {
            // If the file tree cannot be built, logging goes on through the DebugTree planted
            // above only.
            e.printStackTrace();
        }
        createNotificationChannel();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android 8.0 (O); older versions need none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "RTK Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Writes two files per crash and then delegates, so the platform's usual crash handling still
     * follows.
     */
    private static class CustomizedExceptionHandler implements Thread.UncaughtExceptionHandler {
        private File logFolder;
        private Thread.UncaughtExceptionHandler defaultUEH;

        public CustomizedExceptionHandler(File logFolder) {
            this.logFolder = logFolder;
            this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            // The trace is printed into a StringWriter so the same text can go to the log and to
            // both files.
            e.printStackTrace(printWriter);
            String currentStacktrace = result.toString();
            printWriter.close();

            Timber.tag("CrashReport").e(currentStacktrace);
            writeToFile(currentStacktrace);
            // Passing the crash on lets the previous handler end the process as it normally would.
            defaultUEH.uncaughtException(t, e);
        }

        private void writeToFile(String currentStacktrace) {
            try {
                if (!logFolder.exists()){
                    logFolder.mkdirs();
                }

                // File names carry the time to the second, so two crashes in the same second reuse
                // the same names, and FileWriter truncates the earlier files.
                SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
                Date date = new Date();
                String reportFileName = logDateFormat.format(date) + ".stacktrace";
                String txtFileName = logDateFormat.format(date) + ".txt";
                File reportFile = new File(logFolder, reportFileName);
                File txtFile = new File(logFolder, txtFileName);
                FileWriter reportFileWriter = new FileWriter(reportFile);
                FileWriter txtFileWriter = new FileWriter(txtFile);
                reportFileWriter.append(currentStacktrace);
                txtFileWriter.append(currentStacktrace);
                reportFileWriter.flush();
                txtFileWriter.flush();
                reportFileWriter.close();
                txtFileWriter.close();
            } catch (Exception e) {
                // Errors while writing are only logged, so uncaughtException still reaches the
                // previous handler.
                Timber.tag("ExceptionHandler").e(e);
            }
        }
    }
}
