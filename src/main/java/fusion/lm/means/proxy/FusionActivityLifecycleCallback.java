/*
 * Covers the entry activity with a splash image the first time it starts, then fades it out and
 * removes it. onActivityStarted reads the entry class name from the manifest key
 * "fusion_lm_entryactivity". When an activity of that class starts, it sets hasSplash and calls
 * buildFirstView. That method picks a landscape or portrait drawable and lays a tagged FrameLayout
 * over android.R.id.content. It also attaches a fade whose end listener removes the tagged view.
 * The other lifecycle hooks do nothing.
 */
package fusion.lm.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ManifestUtil;
import fusion.lm.communal.utils.various.ResUtils;

/***
 * 用来显示APP启动闪屏
 * **/
public class FusionActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Fully qualified class name of the entry activity; it is read again on each start while it is
     * still empty.
     */
    private String mainCls = "";

    /**
     * One-shot flag for this callback instance. It is set before buildFirstView runs, so a splash
     * that could not be built (no drawable) is not attempted again.
     */
    private boolean hasSplash = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

   void buildFirstView(Activity activity){
            //尝试覆盖闪屏
        LmGameLogger.d("lmgame_sdk","尝试覆盖闪屏");
        final FrameLayout splashLayout = new FrameLayout(activity);

        // The end listener finds the overlay through this tag and removes it, so the tag must
        // match the string used there.
        splashLayout.setTag("game_for_splash");
        final FrameLayout contentLayout = activity.findViewById(android.R.id.content);
        // Duration comes from the manifest, defaulting to 2000 ms. Alpha goes from fully opaque
        // (1.0) to fully transparent (0.0) across the whole duration, so a 2000 ms setting fades
        // the image over two seconds.
        final int splashDuration = ManifestUtil.getMetaInt(activity, "fusion_splash_time_millis", 2000);
        Animation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(splashDuration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LmGameLogger.d("lmgame_sdk","onAnimationStart");

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LmGameLogger.d("lmgame_sdk","onAnimationEnd");
                // Removes the overlay so that it stops covering the game view once it is
                // transparent. The null checks cover an activity without a content frame.
                if (contentLayout != null) {
                    View gameForSplash = contentLayout.findViewWithTag("game_for_splash");
                    if (gameForSplash != null) {
                        contentLayout.removeView(gameForSplash);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Drawable drawable = null;
        int orientation = activity.getResources().getConfiguration().orientation;
        LmGameLogger.d("ori:"+orientation);
        // Only landscape and portrait pick an image. Any other orientation value leaves drawable
        // null and skips the splash.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            drawable = ResUtils.getInstance().getDrawable("fusion_commonsdk_welecome_land");
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            drawable = ResUtils.getInstance().getDrawable("fusion_commonsdk_welecome");
        }
        // Returns before anything is added, yet hasSplash is already true, so this activity shows
        // no splash at all.
        if (drawable == null) {
            LmGameLogger.e("drawable == null");
            return;
        }
        LmGameLogger.e("drawable:"+drawable);
        // setBackground exists from API 16. On older versions the overlay is still added and
        // animated, but without an image.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
            splashLayout.setBackground(drawable);
        }
        // setAnimation attaches the fade without an explicit start time, so it begins when the
        // layout is first drawn after being added.
        splashLayout.setAnimation(animation);



        if (contentLayout != null) {
            // Index -1 appends the overlay as the last child, so it draws above the game's own
            // views. FrameLayout's default layout params make it fill the content area.
            contentLayout.addView(splashLayout, -1);
        }else {
            // Without a content frame the overlay is never attached, and the fade never runs.
            LmGameLogger.d("content layout is null");
        }
    }
    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }


    /**
     * Runs on every activity start. The splash check uses an exact match of the activity's fully
     * qualified class name against mainCls.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (TextUtils.isEmpty(mainCls)){
            mainCls = ManifestUtil.getMetaString(activity,"fusion_lm_entryactivity");
        }
        // 入口Activity第一次启动时覆盖闪屏
        if (!hasSplash && activity.getClass().getName().equals(mainCls)) {
            hasSplash = true;
            buildFirstView(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPrePaused(Activity activity) {

    }

    @Override
    public void onActivityPostPaused(Activity activity) {

    }

    @Override
    public void onActivityPreStarted(Activity activity) {

    }

    @Override
    public void onActivityPostStarted(Activity activity) {

    }

    @Override
    public void onActivityPreResumed(Activity activity) {

    }

    @Override
    public void onActivityPostResumed(Activity activity) {

    }

    @Override
    public void onActivityPreSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityPostSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityPreDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPostDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPreStopped(Activity activity) {

    }

    @Override
    public void onActivityPostStopped(Activity activity) {

    }


}
