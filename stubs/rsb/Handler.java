// Stand-in for the RSB library (not served by any registry here): see README.
package rsb;

public interface Handler {

	void internalNotify(Event e);
}
