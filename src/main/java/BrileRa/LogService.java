/*
 * Callback contract with a single method that receives one log message.
 */
package BrileRa;

public interface LogService {

    void writeLog(String message);

}
