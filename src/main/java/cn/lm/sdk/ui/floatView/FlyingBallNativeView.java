/*
 * Floating ball drawn over the game Activity: a View added to android.R.id.content and placed with
 * setX and setY. Three flags, isDisappear, isSmall and toLeft, drive it, and refresh() turns them
 * into the icon, the transparency and the position, using logos decoded from FlyingBall's cached
 * paths. attach() must run before anything is drawn, which displayFull does; displaySmall and
 * refresh do nothing while no ball view exists. DragListener moves the ball and snaps it to a
 * side, while taps go through onBallClick to expand the ball or open the FloatSlideNativeView
 * panel.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.util.ResourceUtil;

import java.io.File;

/**
 * 悬浮球: 加在游戏 Activity 的内容视图上, 可拖动, 松手后停靠左右边.
 * 完整状态显示正常图标; 缩小状态半隐在停靠边, 显示侧边图标(没有时用灰色图标).
 * 图标用 FlyingBall 缓存的 logo, 还没下载好时用 lmsdk_float_ball.
 * 点击: 缩小状态先展开; 完整状态打开原生账号面板 FloatSlideNativeView.
 */
public class FlyingBallNativeView {

    private Activity mActivity;
    private View ballView;
    private ImageView iconView;
    private View redDotView;
    /** 点开的账号面板 */
    private FloatSlideNativeView panel;
    private Bitmap lightLogo;
    private Bitmap darkLogo;
    private Bitmap leftLogo;
    private Bitmap rightLogo;
    private boolean isSmall;
    /**
     * Starts true, so displaySmall is ignored until displayFull has shown the ball once.
     */
    private boolean isDisappear = true;
    /**
     * Kept apart from redDotView so that a ball re-inflated for another Activity shows the same
     * dot state.
     */
    private boolean hasRedDot;
    /** 停靠在左边 */
    private boolean toLeft = true;
    /**
     * A negative value means no vertical position has been chosen yet; refresh then picks a third
     * of the screen height, and a finished drag stores the new one.
     */
    private float ballY = -1;

    public FlyingBallNativeView(Activity activity) {
        this.mActivity = activity;
        // The constructor only loads the logos; nothing appears until displayFull.
        resetBitmaps(activity);
    }

    /**
     * 在这个 Activity 上显示悬浮球
     */
    public void addShowFlyingBallFunction(Activity activity) {
        resetBitmaps(activity);
        displayFull(activity);
    }

    public void displayFull(Activity activity) {
        attach(activity);
        isDisappear = false;
        // Showing always returns the ball to the full state, even if it was small before.
        isSmall = false;
        ballView.setVisibility(View.VISIBLE);
        refresh();
    }

    public void displaySmall() {
        if (ballView == null || isDisappear) {
            return;
        }
        // Shrinking closes any open panel first.
        hidePopupWindow();
        isSmall = true;
        refresh();
    }

    public void disappear() {
        // The view stays in the layout but becomes GONE, so a later displayFull on the same
        // Activity reuses it.
        hidePopupWindow();
        isDisappear = true;
        if (ballView != null) {
            ballView.setVisibility(View.GONE);
        }
    }

    public boolean isDisappear() {
        return isDisappear;
    }

    public void displayRedDot(boolean redDot, boolean newRedDot) {
        // Either flag shows the dot; hideRedDot clears both.
        hasRedDot = redDot || newRedDot;
        if (redDotView != null) {
            redDotView.setVisibility(hasRedDot ? View.VISIBLE : View.GONE);
        }
    }

    public void hideRedDot() {
        displayRedDot(false, false);
    }

    /**
     * 收起点开的账号面板
     */
    public void hidePopupWindow() {
        if (panel != null && panel.isShow()) {
            panel.dismiss();
        }
        // The reference is dropped whether or not the panel was showing; the next click fetches
        // the panel again.
        panel = null;
    }

    public void destroy() {
        panel = null;
        isDisappear = true;
        // After destroy both ballView and mActivity are null, so displaySmall returns early and
        // only displayFull, which inflates a new ball, brings it back.
        if (ballView != null && ballView.getParent() != null) {
            ((ViewGroup) ballView.getParent()).removeView(ballView);
        }
        ballView = null;
        mActivity = null;
    }

    /**
     * 重新读取 FlyingBall 缓存的 logo
     */
    public void resetBitmaps(Activity activity) {
        FlyingBall flyingBall = FlyingBall.getInstance();
        lightLogo = decode(flyingBall.getLightLogoPath());
        darkLogo = decode(flyingBall.getDarkLogoPath());
        leftLogo = decode(flyingBall.getLeftLogoPath());
        rightLogo = decode(flyingBall.getRightLogoPath());
        // Before the first attach there is no view to redraw; the new logos are then used at the
        // next refresh.
        if (ballView != null) {
            refresh();
        }
    }

    private static Bitmap decode(String path) {
        // An empty path or a missing file gives null, which refresh treats as no logo.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 把悬浮球加到 activity 的内容视图上; 换了 Activity 时从原来的上面移走
     */
    private void attach(Activity activity) {
        // With the same Activity and a live ball nothing is rebuilt, so the position and the
        // listeners are kept.
        if (ballView != null && mActivity == activity) {
            return;
        }
        if (ballView != null) {
            // When moving to another Activity, the panel is closed and the old view is removed
            // from its old parent before a new one is inflated.
            hidePopupWindow();
            if (ballView.getParent() != null) {
                ((ViewGroup) ballView.getParent()).removeView(ballView);
            }
        }
        mActivity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Inflating against content without attaching gives the ball layout params from the XML,
        // which refresh reads for the ball size.
        ballView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "lmsdk_float_ball"), content, false);
        iconView = ballView.findViewById(ResourceUtil.getId(activity, "lmsdk_float_ball_icon"));
        redDotView = ballView.findViewById(ResourceUtil.getId(activity, "lmsdk_float_ball_red_dot"));
        redDotView.setVisibility(hasRedDot ? View.VISIBLE : View.GONE);
        // The touch listener returns false except while dragging, so this click listener still
        // fires on a tap.
        ballView.setOnTouchListener(new DragListener());
        ballView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBallClick();
            }
        });
        content.addView(ballView);
    }

    private void onBallClick() {
        // Every tap is logged before it is acted on.
        ApiClient.getInstance(mActivity).addLog(ApiClient.LOG_FLOAT_VIEW, "click");
        if (isSmall) {
            // mActivity is already the host, so attach returns at once and only the state and the
            // icon change.
            displayFull(mActivity);
        } else {
            showAccountPanel();
        }
    }

    /**
     * 打开账号面板(同一时间只建一个); 打开后红点消失
     */
    private void showAccountPanel() {
        panel = FloatSlideNativeView.getInstance(mActivity);
        // The menu layout is set only on first creation, so later opens reuse the panel already
        // built.
        if (!panel.isCreate()) {
            panel.setMenuView("jgsdk_float_slide_native");
        }
        panel.show();
        hideRedDot();
    }

    /**
     * 按状态更新图标和位置
     */
    private void refresh() {
        if (ballView == null) {
            return;
        }
        // A small ball uses the logo for its docked side and falls back to the dark logo; a full
        // ball uses the light logo; with none of these, the bundled lmsdk_float_ball drawable is
        // shown.
        Bitmap logo = isSmall ? (toLeft ? leftLogo : rightLogo) : lightLogo;
        if (logo == null && isSmall) {
            logo = darkLogo;
        }
        if (logo != null) {
            iconView.setImageBitmap(logo);
        } else {
            iconView.setImageResource(ResourceUtil.getDrawableId(mActivity, "lmsdk_float_ball"));
        }
        ballView.setAlpha(isSmall ? 0.6f : 1f);
        // size is the layout-params width, so the layout is expected to give the ball a fixed
        // pixel width.
        int size = ballView.getLayoutParams().width;
        int width = parentWidth();
        float x = toLeft ? 0 : width - size;
        if (isSmall) {
            // Example: a 120-wide ball in a 1080-wide parent sits at x 0 or 960 when full, and at
            // -60 or 1020 when small, leaving half of it off-screen.
            x += toLeft ? -size / 2f : size / 2f;
        }
        ballView.setX(x);
        if (ballY < 0) {
            // Example: a 2400-pixel-high display puts the first position at y 800.
            ballY = mActivity.getResources().getDisplayMetrics().heightPixels / 3f;
        }
        ballView.setY(ballY);
    }

    private int parentWidth() {
        View parent = (View) ballView.getParent();
        // Before the first layout pass the parent reports a width of 0, so the display width is
        // used instead.
        if (parent != null && parent.getWidth() > 0) {
            return parent.getWidth();
        }
        return mActivity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 拖动: 移动超过 touchSlop 算拖动, 松手后停靠较近的一边; 没拖动时交给点击
     */
    private class DragListener implements View.OnTouchListener {
        private float downX;
        private float downY;
        private float startX;
        private float startY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = v.getX();
                    startY = v.getY();
                    dragging = false;
                    // Returning false lets the view's own touch handling see the press, which is
                    // what later produces the click.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Example: with a slop of 24 pixels, a move of (15, 20) is 25 away and starts
                    // a drag; once started, the flag stays set until the next down.
                    if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        dragging = true;
                    }
                    if (dragging) {
                        v.setX(startX + dx);
                        v.setY(startY + dy);
                    }
                    // Moves within the slop are passed on to the view, so a tap with slight
                    // movement still counts as a click.
                    return dragging;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!dragging) {
                        // Not a drag: the up event goes on to the view, which performs the click.
                        return false;
                    }
                    // The view saw the down and marked itself pressed, but returning true here
                    // hides the up from it; the pressed state is therefore cleared by hand, and no
                    // click fires.
                    v.setPressed(false);
                    // Example: in a 1080-wide parent, a 120-wide ball at x 400 has its center at
                    // 460, left of 540, so it docks left.
                    toLeft = v.getX() + v.getWidth() / 2f < parentWidth() / 2f;
                    // Only the top edge is clamped; x is recomputed by refresh, while y keeps the
                    // height where the drag ended.
                    ballY = Math.max(0, v.getY());
                    // A drag always ends in the full state, even if it started small.
                    isSmall = false;
                    refresh();
                    return true;
                default:
                    return false;
            }
        }
    }
}
