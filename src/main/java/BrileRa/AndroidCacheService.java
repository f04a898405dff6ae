/*
 * Gets and sets a cached string; setCache reports success as a boolean.
 */
package BrileRa;

public interface AndroidCacheService {
  String getCache();
  boolean setCache(String to);
}
