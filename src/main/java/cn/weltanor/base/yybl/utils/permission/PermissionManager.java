package cn.weltanor.base.yybl.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限：全部已授予时直接回调 true；否则向用户申请，结果回来后全部同意回调 true，
 * 有被拒绝的就提示 notice 并回调 false。申请通过挂在页面上的一个无界面 Fragment 接收结果。
 */
public class PermissionManager {

    /**
     * One request fragment per page, found again by this tag, so repeated checks reuse it.
     */
    private static final String FRAGMENT_TAG = "cn.weltanor.base.yybl.utils.permission";
    private static final int REQUEST_CODE = 0x2d;

    private final Context context;

    private PermissionManager(Context context) {
        this.context = context;
    }

    /**
     * 每次按当前页面新建，不长期持有页面
     */
    public static PermissionManager getInstance(Context context) {
        // Holds only the context it was given; a new one per call keeps no page alive.
        return new PermissionManager(context);
    }

    /**
     * All granted calls back true at once. Otherwise only the missing permissions are requested;
     * the answer arrives later, or false at once when the context can't receive results.
     */
    public void checkPermisson(String notice, OnDoListenr listener, String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.doListenr(true);
            return;
        }
        String[] request = missing.toArray(new String[missing.size()]);
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                // Committed now so the fragment is attached before requestPermissions is called on
                // it; allowing state loss lets this run after onSaveInstanceState.
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            }
            // A request still pending on this fragment has its listener replaced; that earlier
            // listener is never called.
            fragment.request(request, notice, listener);
        } else if (context instanceof Activity) {
            // 普通 Activity 收不到结果，只发起申请
            ActivityCompat.requestPermissions((Activity) context, request, REQUEST_CODE);
            // False is reported at once, even if the user then grants.
            listener.doListenr(false);
        } else {
            Toast.makeText(context, notice, Toast.LENGTH_SHORT).show();
            listener.doListenr(false);
        }
    }

    public interface OnDoListenr {
        void doListenr(Boolean action);
    }

    /**
     * 接收申请结果的无界面 Fragment
     */
    public static class RequestFragment extends Fragment {
        private String notice;
        private OnDoListenr listener;

        void request(String[] permissions, String notice, OnDoListenr listener) {
            this.notice = notice;
            this.listener = listener;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The listener is null after a result was handled or once the fragment is recreated;
            // such results are dropped.
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            // An empty result, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // Cleared before calling, so a second delivery can't fire the callback twice.
            OnDoListenr callback = listener;
            listener = null;
            // With the fragment detached there is no context for the toast; the callback still
            // runs.
            if (!granted && getActivity() != null) {
                Toast.makeText(getActivity(), notice, Toast.LENGTH_SHORT).show();
            }
            callback.doListenr(granted);
        }
    }
}
