/*
 * Routes a back press down a fragment tree. The three overloads reduce an activity or a fragment
 * to a FragmentManager. That manager's fragments are offered the press from the end of
 * getFragments backwards, and only visible FragmentBackHandler instances are asked. If none
 * consumes it, one back-stack entry is popped. A fragment can pass a press on to its own children
 * by calling the Fragment overload from its onBackPressed.
 */
package cn.lm.sdk.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 返回键分发: 先交给显示中的 FragmentBackHandler(从最上面的开始), 都不处理时弹出回退栈
 */
public final class BackHandlerHelper {

    private BackHandlerHelper() {
    }

    /**
     * @return true 表示已处理, Activity 不再处理
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    public static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Walking from the end of the list asks the topmost fragments first, and the first handler
        // that returns true stops the loop, so fragments below it never see that press.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (isFragmentBackHandled(fragments.get(i))) {
                return true;
            }
        }
        // If nothing handled the press and the back stack is empty, it returns false and leaves
        // the press to the caller.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    public static boolean isFragmentBackHandled(Fragment fragment) {
        // The checks short-circuit in order, so onBackPressed is called only on a visible fragment
        // that implements the interface; a hidden handler is skipped even if it would consume the
        // press.
        return fragment != null && fragment.isVisible()
                && fragment instanceof FragmentBackHandler
                && ((FragmentBackHandler) fragment).onBackPressed();
    }
}
