package unit;

import exception.SpreadException;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Assume;
import org.junit.Test;
import org.junit.internal.runners.JUnit4ClassRunner;
import org.junit.runner.RunWith;

import spread.SpreadProcessWrapper;

@RunWith(JUnit4ClassRunner.class)
public class SpreadTest {
    
    /**
     * Spread's port is taken, so the daemon ends before its startup is finished.
     */
    @Test(expected = SpreadException.class)
    public void failedStartThrows() throws SpreadException, IOException {
        SpreadProcessWrapper.shutdown();
        // a spread that this process did not start keeps running, and the port with it
        Assume.assumeFalse(SpreadProcessWrapper.spreadIsRunning());
        try (ServerSocket taken = new ServerSocket(4803)) {
            SpreadProcessWrapper.startSpread();
        }
    }
    
}
