package vpn.network;

/** IPv4 addresses held as ints (most significant byte first). */
public class AddressUtils {
    public static String toAddressString(int ip) {
        return ((ip >>> 24) & 255) + "." + ((ip >>> 16) & 255) + "." + ((ip >>> 8) & 255) + "." + (ip & 255);
    }
}
