package unit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;

import exception.SpreadException;
import spread.SpreadProcessWrapper;

/**
 * ListenerTest is not listed: it blocks indefinitely. InformerTest and SpreadTest stay last:
 * they stop the spread that this suite started.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ ConfigTest.class, RoundTripTest.class, InformerTest.class, SpreadTest.class})
public class TestSuite {

    @BeforeClass
    public static void startSpread() throws SpreadException {
        SpreadProcessWrapper.startSpread();
    }

    @AfterClass
    public static void stopSpread() {
        SpreadProcessWrapper.shutdown();
    }
}
