/*
 * Checked exception with no fields or message of its own.
 */
package sg.vallavio.util;

public final class NetworkException extends Exception {

}
