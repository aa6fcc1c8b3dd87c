/*
 * Hosts fragments for the float panel: the constructor inflates pb_activity_float into this view
 * and fragments go into pb_fl_content. layoutParams sizes the panel from the screen, full height
 * in both orientations, with a width that depends on orientation.
 */
package cn.lm.sdk.ui.fragment.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenInfoUtils;

public class FragmentFloat extends AbstractView {

	private static final String TAG = "======FragmentFloat======";

	private boolean mIsPortrait;
	private Activity mContext;

	public FragmentFloat(Activity context, boolean isPortrait) {

		super(context);
		mIsPortrait = isPortrait;
		mContext = context;
		init();
	}

	private void init() {
        LayoutInflater.from(getContext())
		.inflate(ResourceUtil.getLayoutId(mContext,"pb_activity_float"), this);
	}


	@Override
	public int getFragmentContainerId() {
		return ResourceUtil.getId(mContext,"pb_fl_content");
	}


	@Override
	public LayoutParams layoutParams() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int width;
		int height;
		if (mIsPortrait) {
			// Integer division runs first. A 1000 px wide window gives 1000 / 9 = 111, times 8 =
			// 888, while 1080 gives exactly 960.
			width = ScreenInfoUtils.getWindowWidth(mContext) / 9 * 8;
			height = ScreenInfoUtils.getScreenHeight(mContext);
			params.width = width;
			params.height = height;
		} else {
			height = ScreenInfoUtils.getScreenHeight(mContext);
			// In landscape the width is three fifths of the window, for example 2400 / 5 * 3 =
			// 1440. The panel is pinned to the left edge instead of being centered.
			params.width = ScreenInfoUtils.getWindowWidth(mContext) / 5 * 3;
			params.height = height;
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		return params;
	}
}
