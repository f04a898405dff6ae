/*
 * Callback interface: status takes a code and message, returns boolean.
 */
package BrileRa;

public interface MultipathService {
	public abstract boolean status(long code, String msg);
}
