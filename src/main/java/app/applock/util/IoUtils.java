package app.applock.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * I/O-Stream utils
 *
 */
public final class IoUtils {

    /**
     * Copies stream.
     *
     * @param is          Input stream
     * @param os          Output stream
     * @param listener    null-ok; Listener for copying progress and controlling copying process
     * @param bufferSize  Buffer size for copying, also represents a step for firing progress listener callback,
     *                    i.e. progress event will be fired after every copied <b>bufferSize</b> bytes
     * @return <b>true</b> - if stream copied successfully; <b>false</b> - if copying was interrupted by listener
     */
    public static boolean copyStream(InputStream is, OutputStream os, CopyListener listener, int bufferSize)
            throws IOException {
        int current = 0;
        // available() is only an estimate and may be 0. In that case 512000 is used as the total,
        // and only for progress reporting.
        int total = is.available();
        if (total <= 0) {
            total = 512000;
        }
        final byte[] bytes = new byte[bufferSize];

        // The listener is asked once before any read, with current 0.
        if (shouldStopCopy(listener, current, total)) return false;
        int count;
        while ((count = is.read(bytes, 0, bufferSize)) != -1) {
            os.write(bytes, 0, count);
            current += count;
            if (shouldStopCopy(listener, current, total)) return false;
        }
        // The output is flushed only on a full copy. An early stop returns false and leaves it
        // unflushed.
        os.flush();
        return true;
    }

    /**
     * shouldStopCopy
     *
     * @return true if copying should be stopped: the listener asked to stop while less than 75% was copied
     */
    private static boolean shouldStopCopy(CopyListener listener, int current, int total) {
        // A stop request is honoured only below 75%. For example, with total 1000 and current 800
        // the value is 80, so copying goes on. When total was estimated, current can pass it.
        return null != listener
                && !listener.onBytesCopied(current, total)
                && current * 100 / total < 75;
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static void readAndCloseStream(InputStream is) {
        final byte[] bytes = new byte[32768];
        try {
            do {
                // The data is read and discarded until end of stream.
                if (is.read(bytes, 0, bytes.length) == -1) break;
            } while (true);
        } catch (IOException e) {
            // reading stops on error; the stream is closed below
        } finally {
            closeSilently(is);
        }
    }

    /**
     * close silently
     * @param closeable
     */
    public static void closeSilently(Closeable closeable) {
        if (null != closeable) {
            try {
                // Any Exception from close is swallowed, not only IOException.
                closeable.close();
            } catch (Exception e) {
                // closeSilently
            }
        }
    }

    /**
     * Listener and controller for copy process
     *
     */
    public static interface CopyListener {
        /**
         * @param current Loaded bytes
         * @param total   Total bytes for copying
         * @return <b>true</b> - if copying should be continued; <b>false</b> - if copying should be interrupted
         */
        boolean onBytesCopied(int current, int total);
    }
}
