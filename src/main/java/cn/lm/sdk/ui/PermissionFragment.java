/*
 * Asks for runtime permissions through a headless fragment and reports the combined outcome once.
 * request answers at once when every permission is already held. Otherwise it adds a fragment that
 * requests the permissions in onCreate, turns the result into one granted or denied call,
 * optionally shows a toast on denial, and then removes itself.
 */
package cn.lm.sdk.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.lm.sdk.util.ToastUitl;

/**
 * 无界面的 Fragment, 替调用方申请运行时权限并回调结果, 完成后移除自己
 */
public class PermissionFragment extends Fragment {
    private static final String TAG = "lm_permission_fragment";
    private static final int REQUEST_CODE = 0x4c4d;

    public interface PermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    private String[] mPermissions;
    private boolean mShowDeniedTips;
    private PermissionListener mListener;

    public static void request(FragmentActivity activity, String[] permissions, boolean showDeniedTips,
            PermissionListener listener) {
        // Below Android M, or with an empty array, this is true and no fragment is added.
        if (isGranted(activity, permissions)) {
            listener.onPermissionGranted();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        // These are passed as fields, not arguments, so they do not survive recreation.
        fragment.mPermissions = permissions;
        fragment.mShowDeniedTips = showDeniedTips;
        fragment.mListener = listener;
        // commitAllowingStateLoss lets this run even after the host has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    private static boolean isGranted(FragmentActivity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPermissions == null) {
            // 进程重建后没有监听者, 直接移除
            remove();
            return;
        }
        requestPermissions(mPermissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Starts false for an empty result, which the system returns when the request is
        // cancelled, so that case counts as denied. Any single refusal also means denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            mListener.onPermissionGranted();
        } else {
            if (mShowDeniedTips) {
                ToastUitl.ToastMessage(getActivity(), "请在系统设置中允许所需的权限");
            }
            mListener.onPermissionDenied();
        }
        remove();
    }

    private void remove() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
