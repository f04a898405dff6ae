/*
 * Defers applying mapper to address until get is called, so the mapping runs on every get and its
 * result is not cached.
 */
package unnamed;

import inet.ipaddr.Address;

import java.util.function.Function;
import java.util.function.Supplier;

public final class AddressSupplier implements Supplier {
    public final Address address;
    public final Function mapper;

    public AddressSupplier(Address address, Function mapper){
        this.mapper = mapper;
        this.address = address;
    }

    @Override
    // java.util.function.Supplier
    public final Object get() {
        return this.mapper.apply(this.address);
    }
}
