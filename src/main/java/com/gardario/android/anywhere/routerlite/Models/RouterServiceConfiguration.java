/*
 * Field-less class whose equality depends only on exact class: any two instances are equal and all
 * share one hash code.
 */
package com.gardario.android.anywhere.routerlite.Models;

public class RouterServiceConfiguration {

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if ((obj == null) || (obj.getClass() != RouterServiceConfiguration.class)) {
            return false;
        }
        final RouterServiceConfiguration config = (RouterServiceConfiguration) obj;

        return true;
    }

    @Override
    public final int hashCode() {
        return RouterServiceConfiguration.class.hashCode();
    }

}
