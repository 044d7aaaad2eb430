package com.evmero.eyetv.core.permisssion;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Asks for runtime permissions and reports once for the whole set. The request goes through a
 * headless fragment added to the activity, which receives the result itself, so the activity
 * needs no onRequestPermissionsResult.
 */
public class PermissionHelper {

    private static final String TAG = "PermissionHelper";
    private static final int REQUEST_CODE = 1;

    private final IPermissionCallback mCallback;

    public PermissionHelper(IPermissionCallback callback) {
        this.mCallback = callback;
    }

    public void requestPermission(FragmentActivity activity, String... permissions) {
        final ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            mCallback.granted(TextUtils.join(",", permissions));
            return;
        }
        final PermissionFragment fragment = new PermissionFragment();
        fragment.mCallback = mCallback;
        fragment.mPermissions = permissions;
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG)
                .commitNowAllowingStateLoss();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Headless fragment that owns one request and removes itself when the answer comes.
     */
    public static class PermissionFragment extends Fragment {

        private IPermissionCallback mCallback;
        private String[] mPermissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment restored by the system has lost its request, so it leaves at once.
            if (mCallback == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // An interrupted request has no answers; nothing is reported and it can be made again.
            if (grantResults.length == 0) {
                return;
            }
            String neverAskAgain = null;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                // With the rationale off the system no longer shows its dialog for it.
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    mCallback.denied(permissions[i]);
                    return;
                }
                if (neverAskAgain == null) {
                    neverAskAgain = permissions[i];
                }
            }
            if (neverAskAgain != null) {
                mCallback.neverAskAgain(neverAskAgain);
            } else {
                mCallback.granted(TextUtils.join(",", mPermissions));
            }
        }
    }
}
