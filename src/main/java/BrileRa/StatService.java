/*
 * Single-method interface whose implementers receive a byte array through report.
 */
package BrileRa;

public interface StatService {
    public void report(byte[] arg0);
}
