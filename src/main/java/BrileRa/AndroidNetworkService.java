/*
 * Binds a socket descriptor to a network handle, or protects it; each reports success.
 */
package BrileRa;

public interface AndroidNetworkService {
  boolean bindNetwork(long socketFd, long newNetHandle);
  boolean protect(long socketFd);
}
