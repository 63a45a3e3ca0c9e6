// Stand-in for the file-logging tree library fr.bipi.tressence (not served here): a Timber tree
// that writes each line to rotating log files.
package fr.bipi.tressence.file;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import fr.bipi.tressence.common.formatter.LogcatFormatter;
import timber.log.Timber;

/**
 * Lines below the minimum priority are dropped. java.util.logging.FileHandler does the writing:
 * the file name's %g is the file index, each file holds up to the size limit in bytes, at most
 * the file limit of files are kept, and when the current file is full the files shift by one
 * (file0 is always the newest).
 */
public class FileLoggerTree extends Timber.Tree {
    private final FileHandler fileHandler;
    private final int minPriority;
    private final LogcatFormatter formatter;

    private FileLoggerTree(FileHandler fileHandler, int minPriority, LogcatFormatter formatter) {
        this.fileHandler = fileHandler;
        this.minPriority = minPriority;
        this.formatter = formatter;
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= minPriority;
    }

    /**
     * Timber has already appended the stack trace of t to message.
     */
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        fileHandler.publish(new LogRecord(Level.INFO, formatter.format(priority, tag, message)));
    }

    public static class Builder {
        private String fileName = "log";
        private String dirName = "";
        private int sizeLimit;
        private int fileLimit = 1;
        private int minPriority;
        private boolean appendToFile;
        private LogcatFormatter formatter = LogcatFormatter.Companion.getINSTANCE();

        public Builder withFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder withDirName(String dirName) {
            this.dirName = dirName;
            return this;
        }

        /**
         * Bytes per file; 0 means no limit.
         */
        public Builder withSizeLimit(int sizeLimit) {
            this.sizeLimit = sizeLimit;
            return this;
        }

        public Builder withFileLimit(int fileLimit) {
            this.fileLimit = fileLimit;
            return this;
        }

        /**
         * An android.util.Log priority such as Log.DEBUG.
         */
        public Builder withMinPriority(int minPriority) {
            this.minPriority = minPriority;
            return this;
        }

        public Builder appendToFile(boolean appendToFile) {
            this.appendToFile = appendToFile;
            return this;
        }

        public Builder withFormatter(LogcatFormatter formatter) {
            this.formatter = formatter;
            return this;
        }

        /**
         * Opens the first file; fails with IOException when the directory is missing or not
         * writable.
         */
        public FileLoggerTree build() throws IOException {
            FileHandler fileHandler = new FileHandler(new File(dirName, fileName).getPath(),
                    sizeLimit, fileLimit, appendToFile);
            fileHandler.setEncoding("UTF-8");
            // The lines come formatted from the LogcatFormatter and are written as they are.
            fileHandler.setFormatter(new Formatter() {
                @Override
                public String format(LogRecord record) {
                    return record.getMessage();
                }
            });
            return new FileLoggerTree(fileHandler, minPriority, formatter);
        }
    }
}
