package unnamed;

import android.text.TextUtils;

import cn.renridex.tencent_vpn.TencentVpnUtils;

import com.android.linkboost.multi.PathDetail;

import inet.ipaddr.IPAddressSeqRange;
import inet.ipaddr.format.AddressDivisionGroupingBase;
import inet.ipaddr.format.util.BinaryTreeNode;
import inet.ipaddr.ipv6.IPv6Address;
import inet.ipaddr.ipv6.IPv6AddressNetwork;
import inet.ipaddr.ipv6.IPv6AddressSection;
import inet.ipaddr.ipv6.IPv6AddressSeqRange;
import inet.ipaddr.mac.MACAddress;
import inet.ipaddr.mac.MACAddressNetwork;
import inet.ipaddr.mac.MACAddressSection;

import java.math.BigInteger;
import java.util.function.Predicate;

public final class AddressPredicate implements Predicate {
    public final int kind;

    public AddressPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        boolean result = false;
        switch (this.kind) {
            case 0:
                if (((BinaryTreeNode) obj).g) {
                    result = true;
                }
                return result;
            case 1: {
                IPv6Address iPv6Address = (IPv6Address) obj;
                IPv6AddressNetwork.IPv6AddressCreator[] creators = IPv6AddressSection.A;
                if (iPv6Address.getCount().compareTo(AddressDivisionGroupingBase.h) <= 0) {
                    result = true;
                }
                return result;
            }
            case 2: {
                IPv6AddressSection iPv6AddressSection = (IPv6AddressSection) obj;
                IPv6AddressNetwork.IPv6AddressCreator[] creators = IPv6AddressSection.A;
                if (iPv6AddressSection.getCount().compareTo(AddressDivisionGroupingBase.h) <= 0) {
                    result = true;
                }
                return result;
            }
            case 3: {
                IPAddressSeqRange iPAddressSeqRange = (IPv6AddressSeqRange) obj;
                BigInteger threshold = IPv6AddressSeqRange.e;
                if (iPAddressSeqRange.getCount().compareTo(IPv6AddressSeqRange.e) <= 0) {
                    result = true;
                }
                return result;
            }
            case 4: {
                MACAddressSection mACAddressSection = (MACAddressSection) obj;
                MACAddressNetwork.MACAddressCreator[][] creators = MACAddressSection.n;
                if (mACAddressSection.getCount().compareTo(AddressDivisionGroupingBase.h) <= 0) {
                    result = true;
                }
                return result;
            }
            case 5: {
                MACAddress mACAddress = (MACAddress) obj;
                MACAddressNetwork.MACAddressCreator[][] creators = MACAddressSection.n;
                if (mACAddress.getCount().compareTo(AddressDivisionGroupingBase.h) <= 0) {
                    result = true;
                }
                return result;
            }
            default:
                return TextUtils.isEmpty(TencentVpnUtils.Companion.getNetName(((PathDetail) obj).getType()));
        }
    }
}
