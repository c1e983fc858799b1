package exception;

/**
 * Thrown when the spread binary could not be started.
 */
public class SpreadException extends Exception {

	private static final long serialVersionUID = 1L;

}
