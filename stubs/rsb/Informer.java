// Stand-in for the RSB library (not served by any registry here): see README.
package rsb;

public class Informer<T> {

	private final String scope;
	private Bus bus;

	Informer(String scope) {
		this.scope = scope;
	}

	public void activate() throws InitializeException {
		bus = Bus.get();
	}

	public void send(T data) throws RSBException {
		bus.send(scope, data);
	}
}
