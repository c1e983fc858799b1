// Stand-in for the RSB library (not served by any registry here): see README.
package rsb;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Listener {

	final String scope;
	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
	// one daemon thread keeps the order of events; a handler that throws is printed and replaced
	private final ExecutorService executor = Executors.newSingleThreadExecutor(Bus::daemon);

	Listener(String scope) {
		this.scope = scope;
	}

	public void activate() throws InitializeException {
		Bus.get().listeners.add(this);
	}

	public void addHandler(Handler handler, boolean wait) throws InterruptedException {
		handlers.add(handler);
	}

	public synchronized void deactivate() throws RSBException, InterruptedException {
		Bus.get().listeners.remove(this);
		executor.shutdownNow();
	}

	synchronized void deliver(Event event) {
		if (!executor.isShutdown())
			for (Handler handler : handlers)
				executor.execute(() -> handler.internalNotify(event));
	}
}
