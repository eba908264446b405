package com.calmerix.nova;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/** The app's log: one java.util.logging logger for every part. */
public final class LimeLog {
    public static final Logger logger = Logger.getLogger("Nova");

    private LimeLog() {}

    public static void info(String msg) {
        logger.info(msg);
    }

    public static void warning(String msg) {
        logger.warning(msg);
    }

    public static void severe(String msg) {
        logger.severe(msg);
    }

    /** From the app's start the log also goes to nova.log.0 in {@code dir}, in place of any earlier log file writer. */
    public static synchronized void writeTo(File dir) {
        for (Handler h : logger.getHandlers()) {
            // By name: the logger is the JVM's own, so a writer may come from another loader of this class (each test sandbox has one).
            if (h.getClass().getName().equals(LogFile.class.getName())) {
                logger.removeHandler(h);
                h.close();
            }
        }
        logger.addHandler(new LogFile(dir));
    }

    /**
     * nova.log.0 is the newest generation and is appended to; past 64 KiB it becomes nova.log.1 and a new
     * nova.log.0 starts, so the two generations the moment report reads hold its 64 KiB log tail.
     */
    static final class LogFile extends StreamHandler {
        private static final long LIMIT = 65536;
        private final File current;
        private final File previous;

        LogFile(File dir) {
            current = new File(dir, "nova.log.0");
            previous = new File(dir, "nova.log.1");
            setFormatter(new SimpleFormatter());
            open();
        }

        private void open() {
            try {
                setOutputStream(new FileOutputStream(current, true));
            } catch (FileNotFoundException e) {
                reportError(null, e, ErrorManager.OPEN_FAILURE);
            }
        }

        @Override
        public synchronized void publish(LogRecord record) {
            super.publish(record);
            flush();
            if (current.length() >= LIMIT && current.renameTo(previous)) open();
        }
    }
}
