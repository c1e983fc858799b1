package spread;

import exception.SpreadException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

import org.apache.log4j.Logger;

/**
 * A wrapper around the spread process. This class can start, stop or check the
 * spread status. During startup the spread output is analyzed to ensure a
 * successful startup. If the startup was successful the spread process is saved
 * for termination if the class is shutdown.
 * 
 * You can use the spreadIsRunning method to manually check the status of the
 * spread deamon and the startSpread method to start a spread. Note that
 * shutdown() needs to be called to stop a started spread.
 */
public class SpreadProcessWrapper {
	static Logger log = Logger.getLogger(SpreadProcessWrapper.class.getName());
	// line which spread prints once its startup is finished
	private static final String SPREAD_START_INDICATOR_LINE = "Finished configuration file";
	// improvement for windows: spread.exe
	private static final String SPREAD_BINARY = "spread";
	// improvement for windows: processlist
	private static final String PROCESS_CHECK = "ps -e";

	private static Process spreadProcess;
	private static boolean spreadIsRunning = false;

	/**
	 * Returns true at once if a spread was started or seen before. Otherwise it scans the process
	 * list. Any line containing "spread" counts as running, so other process names containing that
	 * word match too.
	 */
	public static boolean spreadIsRunning() {
		if (spreadIsRunning)
			return true;

		try {
			Process p = Runtime.getRuntime().exec(PROCESS_CHECK);
			BufferedReader input = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			String line;
			while ((line = input.readLine()) != null) {
				if (line.contains(SPREAD_BINARY)) {
					spreadIsRunning = true;
					input.close();
					return true;
				}
			}
			input.close();

		} catch (Exception err) {
			// If the process list cannot be read, the error is only logged and the method returns
			// false.
			log.error("Problem with exec " + PROCESS_CHECK
					+ " is this a Windows machine?");
			err.printStackTrace();
		}
		return false;
	}

	/**
	 * Starts the spread if it is not running yet. This method blocks until the
	 * spread is usable. You must use shutdown to stop this started spread.
	 * @throws SpreadException if the spread binary could not be executed or
	 *             ended before its startup was finished
	 */
	public static void startSpread() throws SpreadException {

		if (spreadIsRunning()) {
			log.debug("spread is already running");
			return;
		}

		log.debug("starting spread");
		try {
			// Its stdout is discarded, so the daemon never blocks on a full pipe there.
			Process p = new ProcessBuilder(SPREAD_BINARY).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();

			BufferedReader input = new BufferedReader(new InputStreamReader(
					p.getErrorStream()));
			String line;
			// Spread writes its startup messages to stderr. This loop blocks until the indicator
			// line appears or the stream closes. A stream that closes first means a failed start.
			while ((line = input.readLine()) != null) {
				System.out.println(line);
				if (line.contains(SPREAD_START_INDICATOR_LINE)) {
					break;
				}
			}
			if (line == null)
				throw new SpreadException();
			// Lines after the indicator are read and dropped by a daemon thread, for the same reason.
			Thread drain = new Thread(() -> {
				try {
					input.transferTo(Writer.nullWriter());
				} catch (IOException e) {
					// the stream closes when spread ends
				}
			});
			drain.setDaemon(true);
			drain.start();
			// Only a process started here is kept. A daemon found already running is never stored,
			// so shutdown() leaves it alone.
			spreadProcess = p;
		} catch (IOException e) {
			throw new SpreadException();
		}
		spreadIsRunning = true;
		log.debug("spread started.");
	}

	/**
	 * Shutdown the spread if spread was started by this class.
	 */
	public static void shutdown() {
		// This is null when spread was found already running or was never started, and then
		// nothing is stopped.
		if (spreadProcess != null) {
			log.debug("stopping spread process");
			spreadProcess.destroy();
			// Waits until it has ended, so that it can be found missing and started again.
			spreadProcess.onExit().join();
			spreadIsRunning = false;
			log.debug("spread process stopped");
		}
	}
}
