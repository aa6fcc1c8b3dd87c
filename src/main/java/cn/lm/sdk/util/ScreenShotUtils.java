/*
 * Draws the activity's window into a bitmap, writes it as a JPEG under the public DCIM folder,
 * asks the media scanner to index it, and toasts the outcome. The bitmap from captureScreenWindow
 * is the one passed to saveBitmapForSdCard.
 */
package cn.lm.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 截取当前界面并存到相册(注册后保存账号密码用)
 */
public class ScreenShotUtils {

    /**
     * 当前窗口的画面
     */
    public static Bitmap captureScreenWindow(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Math.max keeps both sides at least 1 because createBitmap rejects zero sizes. A view
        // that is not yet laid out therefore gives a blank 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 存成 DCIM/包名路径/name.jpg(包名的点换成目录), 并通知相册; 需要存储权限.
     *
     * @return 是否保存成功
     */
    public static boolean saveBitmapForSdCard(Activity activity, String name, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                activity.getPackageName().replace(".", File.separator));
        File file = new File(dir, name + ".jpg");
        OutputStream out = null;
        try {
            // The result of mkdirs is ignored. A folder that could not be made shows up as the
            // FileOutputStream exception below.
            dir.mkdirs();
            out = new FileOutputStream(file);
            // Quality 100 on the 0–100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // The scan request lets the gallery list the new file without waiting for a full
            // rescan.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            JGToastUtil.getInstance(activity, Gravity.CENTER).show(3000, "截屏成功，请在相册中查看！");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            JGToastUtil.getInstance(activity, Gravity.CENTER).show(3000, "保存图片失败");
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
