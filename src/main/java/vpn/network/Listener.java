/*
 * Empty interface that declares no methods.
 */
package vpn.network;

public abstract interface Listener
{
}
