/*
 * Marker interface with no methods, implemented by the component classes in this package.
 */
package vpn.network;

public interface Component
{
}
