/*
 * A WebView that clips its own drawing to a rectangle whose four corners can be rounded
 * separately. Corner radii are kept in mRadiusArray and set through either setRoundRadius
 * overload. onDraw rebuilds the clip path from them on every draw. Each constructor chain ends in
 * init, which gives all four corners a radius of 20.
 */
package cn.lm.sdk.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CircleWebView extends WebView {
    /**
     * Read only by init, so changing it later does not alter the corners.
     */
    private float vRadius = 20f;
    private Path mPath = new Path();
    private RectF mRectF = new RectF();
    /**
     * Four x,y radius pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left. Each pair holds one value twice, so every corner is a circular
     * arc.
     */
    private float[] mRadiusArray = new float[]{0,0,0,0,0,0,0,0};

    public CircleWebView(Context context) {
        this(context, null);
    }

    public CircleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // 四个角都设置相同的默认圆角
        this.setRoundRadius(vRadius, vRadius, vRadius, vRadius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int scrollX = this.getScrollX();
        int scrollY = this.getScrollY();

        mPath.reset();
        // The rectangle is shifted by the scroll offset because the WebView canvas is translated
        // by its scroll. A 300x500 view scrolled to (0, 400) is clipped to (0,400)-(300,900),
        // which is the visible area.
        mRectF.set(scrollX, scrollY, scrollX + getWidth(), scrollY + getHeight());
        mPath.addRoundRect(mRectF, mRadiusArray, Path.Direction.CW);
        canvas.clipPath(mPath);

        super.onDraw(canvas);
    }

    /**
     * 设置为圆角，0取消圆角。
     * @param radius 圆角
     */
    public void setRoundRadius(float radius) {
        radius = radius > 0 ? radius : 0f;
        this.setRoundRadius(radius, radius, radius, radius);
    }

    /**
     * 设置为圆角，比如
     * 只在右上角显示圆角        setRoundRadius(0，10，0，0)
     * 只在左下角显示圆角        setRoundRadius(0，0，0，10)
     * 只在指定右下角、右上角显示圆角   setRoundRadius(0，20，20，0)
     * @param leftTopRadius 左上角圆角弧度, 0取消圆角
     * @param rightTopRadius 右上角圆角弧度, 0取消圆角
     * @param rightBottomRadius 右下角圆角弧度, 0取消圆角
     * @param leftBottomRadius 左下角圆角弧度, 0取消圆角
     */
    public void setRoundRadius(float leftTopRadius, float rightTopRadius, float rightBottomRadius, float leftBottomRadius){
        // Negative radii are clamped to 0, giving a square corner. invalidate then makes onDraw
        // rebuild the clip with the new values.
        mRadiusArray[0] = leftTopRadius > 0 ? leftTopRadius : 0f;
        mRadiusArray[1] = leftTopRadius > 0 ? leftTopRadius : 0f;
        mRadiusArray[2] = rightTopRadius > 0 ? rightTopRadius : 0f;
        mRadiusArray[3] = rightTopRadius > 0 ? rightTopRadius : 0f;
        mRadiusArray[4] = rightBottomRadius > 0 ? rightBottomRadius : 0f;
        mRadiusArray[5] = rightBottomRadius > 0 ? rightBottomRadius : 0f;
        mRadiusArray[6] = leftBottomRadius > 0 ? leftBottomRadius : 0f;
        mRadiusArray[7] = leftBottomRadius > 0 ? leftBottomRadius : 0f;
        this.invalidate();
    }
}
