package fusion.lm.communal.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import fusion.lm.communal.utils.various.LmGameLogger;

/**
 * The default uncaught-exception handler. It writes the crash's thread and stack trace to
 * {@link #FILE_PREFIX}time.txt in the app's files dir, then hands the crash on to the handler
 * that was installed before it, so the app still ends as it would have.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "lmgame_sdk_CrashHandler";
    public static final String FILE_PREFIX = "fusion_crash_";
    private static final CrashHandler instance = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return instance;
    }

    /** Installing twice keeps the first previous handler, so it never hands on to itself. */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
            File file = new File(context.getFilesDir(), FILE_PREFIX + time + ".txt");
            try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(file), StandardCharsets.UTF_8))) {
                writer.println("thread: " + thread.getName());
                ex.printStackTrace(writer);
            }
            LmGameLogger.e(TAG, "crash written to " + file);
        } catch (Throwable t) {
            LmGameLogger.Ex(TAG, t);
        }
        Thread.UncaughtExceptionHandler next = previous;
        if (next != null) {
            next.uncaughtException(thread, ex);
        }
    }
}
