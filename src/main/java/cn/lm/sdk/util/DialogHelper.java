/*
 * Builds and shows the SDK's dialogs: two tip dialogs over TipsDialog, a progress dialog assembled
 * in code, and an image notice. Every method calls show before returning the dialog, so callers
 * get a handle to dismiss it. The notice caches its image under cacheDir/imgcache in a file named
 * by EncoderUtil's MD5 of the image URL. A missing image is downloaded on ThreadManager, and the
 * finished picture is set on the UI thread.
 */
package cn.lm.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.download.SmallFileDownLoader;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.ui.TipsDialog;

import java.io.File;

public class DialogHelper {

    /**
     * 只有确认按钮的提示框, 不能点外面或返回键关闭
     */
    public static TipsDialog showTipsOnlyNoCancel(Activity activity, String title, String content, String confirm) {
        // The null cancel text is the only difference from showTipsOnlyNoClose.
        TipsDialog dialog = new TipsDialog(activity, title, content, confirm, null);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * 确认和取消两个按钮的提示框, 不能点外面或返回键关闭
     */
    public static TipsDialog showTipsOnlyNoClose(Activity activity, String title, String content, String confirm,
                                                 String cancel) {
        TipsDialog dialog = new TipsDialog(activity, title, content, confirm, cancel);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * 等待框: 转圈和一行文字
     *
     * @param cancelable 能否点返回键关闭
     */
    public static Dialog showProgress(Activity activity, String msg, boolean cancelable) {
        // The style is looked up by name at runtime; if it is missing, getIdentifier returns 0 and
        // Dialog falls back to its default theme.
        Dialog dialog = new Dialog(activity,
                activity.getResources().getIdentifier("MyDialogStyle", "style", activity.getPackageName()));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Converts 16dp to pixels, for example 48px at density 3; the same value is reused as the
        // gap between the spinner and the text.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(msg);
        text.setTextColor(Color.BLACK);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        // Outside touches never close this dialog, even when it is cancelable, so only the back
        // key can cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 图片公告: 图片下载到 cacheDir/imgcache 后显示; 点图片在 CommonWebviewActivity 打开 url(非空时)
     */
    public static Dialog showNoticeAdDialog(final Activity activity, String imageUrl, final String url, String title) {
        final Dialog dialog = new Dialog(activity,
                activity.getResources().getIdentifier("MyDialogStyle", "style", activity.getPackageName()));
        // The layout and all three views are resolved by name through ResourceUtil, so the layout
        // must define these ids.
        dialog.setContentView(ResourceUtil.getLayoutId(activity, "lmsdk_notice_ad_dialog"));
        ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "lmsdk_notice_ad_title"))).setText(title);
        final ImageView imageView = dialog.findViewById(ResourceUtil.getId(activity, "lmsdk_notice_ad_image"));
        dialog.findViewById(ResourceUtil.getId(activity, "lmsdk_notice_ad_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // With an empty url, the image is not clickable and only the close button ends the dialog.
        if (!TextUtils.isEmpty(url)) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, CommonWebviewActivity.class);
                    intent.putExtra("webview_url", url);
                    intent.putExtra("flag", 1);
                    activity.startActivity(intent);
                }
            });
        }
        File imgDir = new File(activity.getCacheDir(), "imgcache");
        imgDir.mkdirs();
        // Naming the file by the MD5 of the image URL lets every later notice with the same URL
        // reuse the file without downloading again.
        final File image = new File(imgDir, EncoderUtil.encodeByMD5(imageUrl) + ".png");
        if (image.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
        } else {
            // The download writes to a ".tmpl" sibling and renames it only on completion, so a
            // partial file never sits under the final name and is never taken for a cached image.
            final File tmpl = new File(imgDir, image.getName() + ".tmpl");
            ThreadManager.getInstance().execute(new SmallFileDownLoader(imageUrl, tmpl.getAbsolutePath(),
                    new SmallFileDownLoader.DownLoadListener() {
                        @Override
                        public void onComplete() {
                            // Runs on the download thread, so the bitmap is decoded off the UI
                            // thread and only setImageBitmap is posted to it.
                            tmpl.renameTo(image);
                            final Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            // Deleting the partial file leaves the image empty for now, and the
                            // next showing of the notice starts the download again.
                            tmpl.delete();
                        }

                        @Override
                        public void progress(int progress) {
                        }
                    }));
        }
        // The dialog shows at once, and a downloaded image appears later when onComplete posts it.
        dialog.show();
        return dialog;
    }
}
