package com.calmerix.nova;

import java.util.logging.Logger;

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
}
