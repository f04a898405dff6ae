// Stand-in for the unserved XXPermissions library: Android's runtime permissions, asked through a
// headless fragment, under the names the app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class XXPermissions {
    private final Context context;
    private final ArrayList<String> permissions = new ArrayList<>();
    public Boolean d;

    public XXPermissions(Context context) {
        this.context = context;
    }

    // Whether every one of the permissions is granted.
    public static boolean a(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    // Opens the app's system settings, where denied permissions are granted by hand.
    public static void e(Activity activity, List denied) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public XXPermissions b(String name) {
        return c(name);
    }

    public XXPermissions c(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    // Asks for the permissions and answers the callback.
    public void d(OnPermissionCallback callback) {
        String[] names = permissions.toArray(new String[0]);
        if (a(context, names)) {
            callback.a(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.names = names;
        fragment.callback = callback;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    public static final class RequestFragment extends Fragment {
        String[] names;
        OnPermissionCallback callback;
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (names == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            launcher.launch(names);
        }

        private void onResult(Map<String, Boolean> result) {
            ArrayList<String> granted = new ArrayList<>();
            ArrayList<String> denied = new ArrayList<>();
            boolean never = false;
            for (String name : names) {
                if (Boolean.TRUE.equals(result.get(name)) || a(requireContext(), name)) {
                    granted.add(name);
                } else {
                    denied.add(name);
                    never |= !shouldShowRequestPermissionRationale(name);
                }
            }
            if (!granted.isEmpty()) callback.a(granted, denied.isEmpty());
            if (!denied.isEmpty()) callback.b(denied, never);
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
