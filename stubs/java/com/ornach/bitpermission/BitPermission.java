// Stand-in for the bitpermission library (no registry serves it). request() calls
// onPermissionGranted() when every permission is held; otherwise an invisible fragment asks for
// the missing ones and, on the result, reports onPermissionGranted() or
// onPermissionDenied(those still missing).
package com.ornach.bitpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The builder collects the activity, listener and permissions; request() drops those already held
 * and, if any remain, adds a RequestFragment and asks through it, which needs the activity to be a
 * FragmentActivity. The fragment clears its listener before reporting, so a second result for the
 * same request reports nothing, and it removes itself.
 */
public class BitPermission {
    private static final int REQUEST_CODE = 4242;
    private final Activity dActivity;
    private final PermissionListener dListener;
    private final String[] dPermissions;

    private BitPermission(Builder builder) {
        dActivity = builder.dActivity;
        dListener = builder.dListener;
        dPermissions = builder.dPermissions;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public void request() {
        ArrayList<String> missing = missing(dActivity, dPermissions, null, null);
        if (missing.isEmpty()) {
            dListener.onPermissionGranted();
            return;
        }
        FragmentManager fm = ((FragmentActivity) dActivity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.dListener = dListener;
        fragment.dAsked = missing.toArray(new String[0]);
        fm.beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
        fragment.requestPermissions(fragment.dAsked, REQUEST_CODE);
    }

    /** The permissions neither held nor granted in the given result. */
    static ArrayList<String> missing(Context context, String[] wanted, String[] asked, int[] results) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : wanted) {
            int i = asked == null ? -1 : Arrays.asList(asked).indexOf(permission);
            boolean granted = i >= 0 && i < results.length && results[i] == PackageManager.PERMISSION_GRANTED;
            if (!granted && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static class Builder {
        private final Activity dActivity;
        private PermissionListener dListener;
        private String[] dPermissions = new String[0];

        Builder(Activity activity) {
            dActivity = activity;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            dListener = listener;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            dPermissions = permissions;
            return this;
        }

        public BitPermission build() {
            return new BitPermission(this);
        }
    }

    /** Invisible fragment that receives the answer to the permission prompt. */
    public static class RequestFragment extends Fragment {
        PermissionListener dListener;
        String[] dAsked;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || dListener == null) return;
            PermissionListener listener = dListener;
            dListener = null;
            ArrayList<String> missing = missing(requireContext(), dAsked, permissions, grantResults);
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (missing.isEmpty()) listener.onPermissionGranted();
            else listener.onPermissionDenied(missing);
        }
    }
}
