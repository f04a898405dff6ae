package unnamed;

import android.text.TextUtils;

import cn.renridex.tencent_vpn.TencentVpnUtils;

import com.android.linkboost.multi.PathDetail;


import java.util.function.Predicate;

public final class AddressPredicate implements Predicate {
    public final int kind;

    public AddressPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            default:
                return TextUtils.isEmpty(TencentVpnUtils.Companion.getNetName(((PathDetail) obj).getType()));
        }
    }
}
