/*
 * Tests one value by the rule that kind picks. Kind 0 accepts a tree node whose isAdded is true.
 * Kinds 1 to 5 accept an IPv6 address, IPv6 section, IPv6 range, MAC section or MAC address whose
 * count fits in a long. Any other kind accepts a path whose net name is empty. The object passed
 * in must match the type that kind expects, or the cast throws ClassCastException.
 */
package unnamed;

import android.text.TextUtils;

import cn.renridex.tencent_vpn.TencentVpnUtils;

import com.android.linkboost.multi.PathDetail;

import inet.ipaddr.IPAddressSeqRange;
import inet.ipaddr.format.util.BinaryTreeNode;
import inet.ipaddr.ipv6.IPv6Address;
import inet.ipaddr.ipv6.IPv6AddressSection;
import inet.ipaddr.ipv6.IPv6AddressSeqRange;
import inet.ipaddr.mac.MACAddress;
import inet.ipaddr.mac.MACAddressSection;

import java.math.BigInteger;
import java.util.function.Predicate;

public final class AddressPredicate implements Predicate {
    /**
     * Fixed at construction; every value outside 0 to 5 falls through to the path check in the
     * default branch.
     */
    public final int kind;

    public AddressPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        // the ipaddress libraries' LONG_MAX (not public there): whether a count fits in a long
        BigInteger longMax = BigInteger.valueOf(Long.MAX_VALUE);
        boolean result = false;
        switch (this.kind) {
            case 0:
                if (((BinaryTreeNode) obj).isAdded()) {
                    result = true;
                }
                return result;
            case 1: {
                IPv6Address iPv6Address = (IPv6Address) obj;
                // Because the test is compareTo <= 0, a count of exactly Long.MAX_VALUE passes. A
                // single address (count 1) gives true, while a value spanning 2^64 addresses gives
                // false.
                if (iPv6Address.getCount().compareTo(longMax) <= 0) {
                    result = true;
                }
                return result;
            }
            case 2: {
                IPv6AddressSection iPv6AddressSection = (IPv6AddressSection) obj;
                if (iPv6AddressSection.getCount().compareTo(longMax) <= 0) {
                    result = true;
                }
                return result;
            }
            case 3: {
                // The cast is to the IPv6 range type even though the variable has the general
                // range type, so an IPv4 range passed here throws ClassCastException.
                IPAddressSeqRange iPAddressSeqRange = (IPv6AddressSeqRange) obj;
                if (iPAddressSeqRange.getCount().compareTo(longMax) <= 0) {
                    result = true;
                }
                return result;
            }
            case 4: {
                MACAddressSection mACAddressSection = (MACAddressSection) obj;
                if (mACAddressSection.getCount().compareTo(longMax) <= 0) {
                    result = true;
                }
                return result;
            }
            case 5: {
                MACAddress mACAddress = (MACAddress) obj;
                if (mACAddress.getCount().compareTo(longMax) <= 0) {
                    result = true;
                }
                return result;
            }
            default:
                // TextUtils.isEmpty is true both for null and for a zero-length name, so a path
                // type with no name is accepted.
                return TextUtils.isEmpty(TencentVpnUtils.Companion.getNetName(((PathDetail) obj).getType()));
        }
    }
}
