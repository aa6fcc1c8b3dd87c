/*
 * Provides a LinearLayout layer that reports taps to a listener. It draws a transparent rectangle
 * under its children and tracks how far the finger moves between down and up. A gesture whose
 * largest movement stays under 20 px on both axes counts as a tap and calls the listener.
 */
package cn.lm.sdk.ui.floatView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import fusion.lm.communal.utils.various.LmGameLogger;

public class Mongolian extends LinearLayout {

    private OnClickMongoListener mListener;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, which the move distances are measured from.
     */
    private float downX;
    private float downY = 0;
    /**
     * Largest distance from the down point on each axis during the current gesture; reset to zero
     * on every ACTION_UP.
     */
    private float moveX;
    private float moveY = 0;
    private long moveTime = 0;
    private long currentMS;

    public Mongolian(Context context) {
        super(context);
    }

    public Mongolian(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Mongolian(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Mongolian(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置蒙层被点击的监听
     */
    public void setMongoClickListener(OnClickMongoListener listener) {
        this.mListener = listener;
    }

    protected void dispatchDraw(Canvas canvas) {
        /* 画蒙层背景 */
        Paint paint = new Paint();
        // The zero alpha in "#00ffffff" means the rectangle draws nothing visible; the children
        // are drawn on top afterwards.
        paint.setColor(Color.parseColor("#00ffffff"));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LmGameLogger.d("onMongoClick event=" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Raw coordinates are screen-relative, so the distance does not depend on where
                // this view sits.
                downX = event.getRawX();
                downY = event.getRawY();
                currentMS = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:

                // Keeps the farthest screen distance from the down point on each axis.
                moveX = Math.max(moveX, Math.abs(event.getRawX() - downX));
                moveY = Math.max(moveY, Math.abs(event.getRawY() - downY));

                break;
            case MotionEvent.ACTION_UP:

                // A tap means the movement stays under 20 px on both axes. The listener
                // must be set before this point, because it is called without a check.
                if (moveX < 20 && moveY < 20) { // 点击
                    moveY = 0;
                    moveX = 0;
                    mListener.onMongoClick();
                    // Returning false reports a tap's UP as not consumed. All other events return
                    // true, so the view keeps getting the gesture after ACTION_DOWN.
                    return false;
                }
                // For example, a drag of 5 px across and 30 px down fails the tap check and only
                // resets the distances, so the next gesture starts from zero.
                moveY = 0;
                moveX = 0;

        }

        return true;
    }

    public interface OnClickMongoListener {
        public void onMongoClick();
    }

}
