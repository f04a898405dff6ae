/*
 * Wraps one of four operations as a java.util.function.Function, chosen by kind and bound to arg.
 * Kinds 0 and 1 call DynamicColor with a TonalPalette or Hct and the given DynamicScheme. Kind 2
 * builds from a MACAddressSegment array and a prefix. Any other kind calls TemperatureCache.a with
 * an Hct.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.Hct;
import com.google.android.material.color.utilities.TemperatureCache;
import com.google.android.material.color.utilities.TonalPalette;

import inet.ipaddr.mac.MACAddressNetwork;
import inet.ipaddr.mac.MACAddressSection;
import inet.ipaddr.mac.MACAddressSegment;

import java.util.function.Function;

public final class DispatchFunction implements Function {
    public final int kind;
    public final Object arg;

    public DispatchFunction(Object arg,int kind){
        this.kind = kind;
        this.arg = arg;
    }
    /**
     * Fixes kind at 2 and keeps prefix as arg, which apply later hands to MACAddressCreator.J
     * together with the segment array.
     */
    public DispatchFunction(MACAddressNetwork.MACAddressCreator creator, Integer prefix) {
        kind = 2;
        arg = prefix;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return DynamicColor.b((TonalPalette) this.arg, (DynamicScheme) obj);
            case 1:
                return DynamicColor.a((Hct) this.arg, (DynamicScheme) obj);
            case 2:
                MACAddressNetwork.MACAddressCreator[][] creators = MACAddressSection.n;
                return MACAddressNetwork.MACAddressCreator.J((MACAddressSegment[]) obj, (Integer) this.arg);
            default:
                return TemperatureCache.a((TemperatureCache) this.arg, (Hct) obj);
        }
    }
}
