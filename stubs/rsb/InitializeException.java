// Stand-in for the RSB library (not served by any registry here): see README.
package rsb;

public class InitializeException extends RSBException {

	private static final long serialVersionUID = 1L;

	public InitializeException(String message) {
		super(message);
	}
}
