// Stand-in for the RSB library (not served by any registry here): see README.
package rsb;

public class Factory {

	private static final Factory INSTANCE = new Factory();

	public static Factory getInstance() {
		return INSTANCE;
	}

	public <T> Informer<T> createInformer(String scope) throws InitializeException {
		return new Informer<T>(checkScope(scope));
	}

	public Listener createListener(String scope) throws InitializeException {
		return new Listener(checkScope(scope));
	}

	/** "/a" and "/a/" are the same scope: both become "/a/". */
	private static String checkScope(String scope) throws InitializeException {
		if (!scope.startsWith("/"))
			throw new InitializeException("a scope starts with /: " + scope);
		return scope.endsWith("/") ? scope : scope + "/";
	}
}
