/*
 * Class that implements the empty Component interface without adding members.
 */
package vpn.network;

public class ServiceComponent implements Component
{
}
