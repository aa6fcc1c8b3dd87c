/*
 * A singleton that shows one toast at a time: each show runs a task on the main thread that
 * cancels the Toast held in mToast and replaces it. getInstance updates the stored context and
 * gravity on every call. The public show uses the stored values with a zero y-offset, while
 * JGToastTitle calls the package-private overload with its own offset.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示: 新的一条顶替还在显示的上一条; 任意线程可调, 在主线程显示
 */
public class JGToastUtil {
    private static JGToastUtil instance;
    private Context mContext;
    private int mGravity;
    /**
     * Read and written only inside the main-thread task, so no locking is needed around it.
     */
    private Toast mToast;

    private JGToastUtil() {
    }

    /**
     * @param gravity 显示位置, 如 Gravity.CENTER
     */
    public static synchronized JGToastUtil getInstance(Context context, int gravity) {
        if (instance == null) {
            instance = new JGToastUtil();
        }
        if (context != null) {
            instance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        instance.mGravity = gravity;
        return instance;
    }

    /**
     * @param duration 显示时长(毫秒), 超过 2 秒按长提示
     */
    public void show(int duration, String msg) {
        show(mContext, mGravity, 0, duration, msg);
    }

    void show(final Context context, final int gravity, final int yOffset, final int duration, final String msg) {
        // A null context or message shows nothing and never reaches the main thread.
        if (context == null || msg == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                // Only two lengths exist: 3000 ms maps to LENGTH_LONG, while 2000 ms or less maps
                // to LENGTH_SHORT.
                mToast = Toast.makeText(context, msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                mToast.setGravity(gravity, 0, yOffset);
                mToast.show();
            }
        };
        // On the main thread the toast is made inline; from any other thread the task is posted to
        // the main looper, since Toast must be created there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
