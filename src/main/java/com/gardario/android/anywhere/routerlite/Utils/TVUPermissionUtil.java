/*
 * Outer class with no members of its own, holding a nested Activity subclass that overrides both
 * its creation step and the permission-request result callback.
 */
package com.gardario.android.anywhere.routerlite.Utils;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

public class TVUPermissionUtil {

    @RequiresApi
    public static class PermissionActivity extends Activity {

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            throw null;
        }

        @Override
        public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            throw null;
        }
    }

}
