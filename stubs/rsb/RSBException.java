// Stand-in for the RSB library (not served by any registry here): see README.
package rsb;

public class RSBException extends Exception {

	private static final long serialVersionUID = 1L;

	public RSBException(String message) {
		super(message);
	}
}
