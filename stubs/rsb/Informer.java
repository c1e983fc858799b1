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

	public void deactivate() throws RSBException {
		bus = null;
	}

	public void send(T data) throws RSBException {
		if (bus == null)
			throw new RSBException("informer is not active: " + scope);
		bus.send(scope, data);
	}
}
