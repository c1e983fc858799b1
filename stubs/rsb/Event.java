// Stand-in for the RSB library (not served by any registry here): see README.
package rsb;

public class Event {

	private final Object data;

	Event(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
