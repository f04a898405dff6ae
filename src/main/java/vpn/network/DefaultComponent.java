package vpn.network;

public class DefaultComponent implements Component
{
}
