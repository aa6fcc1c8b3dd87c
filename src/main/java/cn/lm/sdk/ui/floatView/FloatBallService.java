/*
 * Android Service that holds at most one FlyingBallNativeView, created by init, and forwards show,
 * hide, red-dot and reload calls to it. Each forwarding method does nothing while the view is
 * absent, so calls made before init or after destroy are ignored. Clients reach the service
 * through the binder returned by onBind.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class FloatBallService extends Service {
	
	private FlyingBallNativeView flyingBallView = null;
	/**
	 * 懒汉式，只有调用init()时才会创建实例
	 */
	public void init(Activity activity) {
		// Double-checked creation on the class lock; a second init with another Activity keeps the
		// first view.
		if (flyingBallView == null) {
			synchronized (FloatBallService.class) {
				if (flyingBallView == null) {
					flyingBallView = new FlyingBallNativeView(activity);
				}
			}
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying the service also destroys the view and clears it, so a later init creates a
		// new one.
		this.destroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new FlyingBallServiceBinder();
	}

	public class FlyingBallServiceBinder extends Binder{
		
		/**
		 * Package-private, so only code in this package can get the service from the binder.
		 */
		FloatBallService getService() {
			return FloatBallService.this;
		}
	}
	
	
	public void addShowFlyingBallFunction(final Activity activity) {
		if (flyingBallView != null) {
			flyingBallView.addShowFlyingBallFunction(activity);
		}
	}
	
	public void destroy() {
		if (flyingBallView != null) {
			flyingBallView.destroy();
			flyingBallView = null;
		}
	}
	
	public void disappear() {
		if (flyingBallView != null) {
			flyingBallView.disappear();
		}
	}
	
	public void displayFull(Activity activity) {
		if (flyingBallView != null) {
			flyingBallView.displayFull(activity);
		}
	}
	
	public void displayRedDot(boolean redDot, boolean newRedDot) {
		if (flyingBallView != null) {
			flyingBallView.displayRedDot(redDot, newRedDot);
		}
	}
	
	public void displaySmall() {
		if (flyingBallView != null) {
			flyingBallView.displaySmall();
		}
	}
	
	public void hidePopupWindow() {
		if (flyingBallView != null) {
			flyingBallView.hidePopupWindow();
		}
	}
	
	public void hideRedDot() {
		if (flyingBallView != null) {
			flyingBallView.hideRedDot();
		}
	}
	
	public boolean isDisappear() {
        if (flyingBallView != null) {
            return flyingBallView.isDisappear();
        }

        // With no view, the ball counts as disappeared.
        return true;
		
	}
	
	public void reload(Activity activity) {
		if (flyingBallView != null) {
			// Reloading maps to resetting the view's bitmaps with the given Activity.
			flyingBallView.resetBitmaps(activity);
		}
	}
}
