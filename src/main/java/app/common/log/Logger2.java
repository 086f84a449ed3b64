/*
 * Application logger reached through a lazily created singleton. Each write stamps the message
 * with the time, forwards it to Crashlytics, keeps it in a bounded in-memory queue under a lock,
 * appends it to a log file when its level meets the threshold, and then notifies listeners.
 * AppContext.appModule must be set first; otherwise write and logException throw a
 * NullPointerException before anything is recorded.
 */
package app.common.log;

import android.util.Pair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import app.core.AppContext;

@SuppressWarnings({"PMD.BeanMembersShouldSerialize", "PMD.SystemPrintln", "PMD",
        "PMD.AvoidSynchronizedStatement", "PMD.AvoidInstantiatingObjectsInLoops",
        "PMD.DoNotUseThreads", "PMD.AvoidDuplicateLiterals"})
public class Logger2 {

    //region Constants

    public static final String TAG = "Logger";

    public enum LogLevel {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR;

        @Override
        public String toString() {
            // Maps each level to a one-letter code by ordinal: VERBOSE becomes V and ERROR becomes
            // E. DEBUG, ordinal 1, falls to the default and becomes D, so reordering the constants
            // changes the letters.
            switch (ordinal()) {
                case 0:
                    return "V";
                case 2:
                    return "I";
                case 3:
                    return "W";
                case 4:
                    return "E";
                default:
                    return "D";
            }
        }
    }

    // Holds recent log events; the caller must hold mLock for every access, because ArrayDeque
    // itself is not thread-safe.
    public class LogQueue extends ArrayDeque<Pair<LogLevel, String>> {
        public static final String TAG = "LoggingQueue";

        public ReentrantLock mLock = new ReentrantLock();

    }

    public interface LogListener {
        void onLogged(Pair<LogLevel, String> event);
    }

    public static final String FILENAME = "Pix4Dmapper.log";

    // Capacity of the in-memory queue: adding the 101st event removes the oldest, so the size
    // stays at 100.
    public static final int MAX_SIZE = 100;

    public static Logger2 mInstance = null;

    public final LogQueue mLogData = new LogQueue();
    public File mLogFile;

    // This is a static threshold shared by every instance. At VERBOSE, ordinal 0, every level
    // reaches the file; at WARN only WARN and ERROR do.
    public static LogLevel mLogLevel = LogLevel.VERBOSE;

    // A copy-on-write list lets listeners be added or removed while write iterates over a
    // snapshot, without locking.
    public final List<LogListener> mListeners = new CopyOnWriteArrayList<LogListener>();

    //endregion Constants

    //region Constructor

    public Logger2() {
        final File directory = AppPreferences.getInstance().getRootDirectory();
        mLogFile = new File(directory, FILENAME);
        // A file larger than 5,000,000 bytes is deleted at startup. Logging then starts again in a
        // new file with the same name, so older entries are discarded rather than archived.
        if (mLogFile.length() > 5*1000*1000) {
            mLogFile.delete();
            mLogFile = new File(directory, FILENAME);
        }
    }

    public static Logger2 getInstance() {
        if (mInstance == null) {
            mInstance = new Logger2();
        }
        return mInstance;
    }

    //endregion Constructor

    //region Callbacks

    public void error(final String module, final String message) {
        write(module, LogLevel.ERROR, message);
    }

    public void warn(final String module, final String message) {
        write(module, LogLevel.WARN, message);
    }

    //endregion Callbacks

    //region Methods

    public void logException(final String module, final Exception e) {
        // Requires the app module to be initialised; the exception is reported to Crashlytics as a
        // non-fatal before it is written to the log.
        if (AppContext.appModule == null) {
            throw new NullPointerException();
        }
        final FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.recordException(e);

        // The full stack trace is printed into a byte buffer so that it becomes a single log
        // message at ERROR level.
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        final PrintStream printStream = new PrintStream(outputStream);
        e.printStackTrace(printStream);
        final String errorStr = "Caught exception: " + outputStream.toString();
        write(module, LogLevel.ERROR, errorStr);
    }

    public void write(final String module, final LogLevel level,
                       final String message) {
        // A new formatter is created on each call, and its pattern ends with a space, so dateTime
        // can be joined directly to the text that follows.
        final String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ")
            .format(new Date());

        final String fullMessage = dateTime + message;

        switch (level) {
            case VERBOSE:
                break;
            case DEBUG:

                break;
            case INFO:

                break;
            case WARN:

                break;
            case ERROR:

                break;
            default:

                break;
        }

        if (AppContext.appModule == null) {
            throw new NullPointerException();
        }
        final FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.log(fullMessage);

        // For example, WARN from module "Sync" with text "late" gives "2000-01-01 12:00:00.000 [W]
        // [Sync] late", because the level prints through its one-letter toString.
        final String loggingMessage =
            dateTime + "[" + level + "] [" + module + "] " + message;

        final Pair<LogLevel, String> logEvent =
            new Pair<LogLevel, String>(level, loggingMessage);

        mLogData.mLock.lock();
        try {
            // Save immediately to work memory
            mLogData.add(logEvent);
            // The queue is trimmed right after each add, which keeps it at no more than MAX_SIZE
            // entries.
            if (mLogData.size() > MAX_SIZE) {
                mLogData.removeFirst();
            }

            if (mLogFile == null) {
                mInstance = null;
                return;
            }
        } finally {
            mLogData.mLock.unlock();
        }

        // Dump to storage if necessary
        if (level.ordinal() >= mLogLevel.ordinal()) {
            try {
                // The lock on the file object serialises appends from concurrent writers. The
                // newline is written before the message, so entries are separated by line breaks
                // and the file begins with one.
                synchronized (mLogFile) {
                    final BufferedWriter writer = new BufferedWriter(new FileWriter
                        (mLogFile, true));
                    writer.newLine();
                    writer.write(loggingMessage);
                    writer.close();
                }
            } catch (final IOException e) {
                e.toString();
            }
        }

        // Notify listeners
        for (final LogListener listener : mListeners) {
            listener.onLogged(logEvent);
        }
    }
    //endregion Methods
}
