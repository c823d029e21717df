package app.applock.util;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.util.Log;

/**
 * Utility for logging events.<br />
 * Debug messages are logged only when enabled by {@link #setDebugEnabled(boolean)}.
 */
public final class Logger {

    /**
     * Volatile, so a change made on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean debugEnabled = false;
    /**
     * Nothing in this class sets this to false, so info, warn and error always log.
     */
    private static volatile boolean loggingEnabled = true;

    /**
     * set Debug Enable(default=false)
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        Logger.debugEnabled = debugEnabled;
    }

    /**
     * Log a debug message.
     *
     * @param msg   The message you would like logged.
     * @param args  Optional list of arguments.
     */
    public static void debug(String msg, Object... args) {
        if (debugEnabled) {
            println(Log.DEBUG, null, msg, args);
        }
    }

    /**
     * Log an info message.
     *
     * @param msg   The message you would like logged.
     * @param args  Optional list of arguments.
     */
    public static void info(String msg, Object... args) {
        println(Log.INFO, null, msg, args);
    }

    /**
     * Log a warning message.
     *
     * @param msg   The message you would like logged.
     * @param args  Optional list of arguments.
     */
    public static void warn(String msg, Object... args) {
        println(Log.WARN, null, msg, args);
    }

    /**
     * No message is passed. println then uses the throwable's message followed by its stack trace.
     */
    public static void logException(Throwable throwable) {
        println(Log.ERROR, throwable, null);
    }
    /**
     * Log an error message.
     *
     * @param msg   The message you would like logged.
     * @param args  Optional list of arguments.
     */
    public static void error(String msg, Object... args) {
        println(Log.ERROR, null, msg, args);
    }

    private static void println(int priority, Throwable ex, String msg, Object... args) {
        if (loggingEnabled) {
            String logMsg;
            // Formatting happens only when args are given, so a message containing a literal % and
            // no args is printed as is.
            if (args.length > 0) {
                logMsg = String.format(msg, args);
            } else {
                logMsg = msg;
            }
            if(ex != null) {
                if(logMsg == null) {
                    logMsg = ex.getMessage();
                }
                logMsg = String.format("%1$s\n%2$s", logMsg, Log.getStackTraceString(ex));
            }
            // All output goes under the single tag ImageLoader.TAG.
            Log.println(priority, ImageLoader.TAG, logMsg);
        }
    }
}
