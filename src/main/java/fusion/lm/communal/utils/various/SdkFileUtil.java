package fusion.lm.communal.utils.various;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The call-order log. Every Fusion* call appends one timestamped line to {@link #FILE_NAME} in
 * the app's external files dir, or in its internal files dir when there is no external one.
 * Writing never throws: a failure is only logged.
 */
public class SdkFileUtil {
    private static final String TAG = "lmgame_sdk_SdkFileUtil";
    public static final String FILE_NAME = "fusion_call_log.txt";
    private static final SdkFileUtil instance = new SdkFileUtil();

    public static SdkFileUtil getInstence() {
        return instance;
    }

    /** Appends "time    label" as one line. */
    public synchronized void write(String label, Context context) {
        if (context == null) {
            LmGameLogger.e(TAG, "write: context is null, not logged: " + label);
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer writer = new OutputStreamWriter(
                new FileOutputStream(logFile(context), true), StandardCharsets.UTF_8)) {
            writer.write(time + "    " + label + "\n");
        } catch (Exception e) {
            LmGameLogger.Ex(TAG, e);
        }
    }

    private static File logFile(Context context) {
        File dir = null;
        try {
            dir = context.getExternalFilesDir(null);
        } catch (Exception e) {
            LmGameLogger.Ex(TAG, e);
        }
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            dir = context.getFilesDir();
        }
        return new File(dir, FILE_NAME);
    }
}
