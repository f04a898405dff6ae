// Stand-in for the unserved XXPermissions library: a(granted, all) on a grant, b(denied, never) on a denial.
package com.hjq.permissions;

import java.util.ArrayList;

public interface OnPermissionCallback {
    void a(ArrayList grantedList, boolean isAll);

    default void b(ArrayList deniedList, boolean never) {
    }
}
