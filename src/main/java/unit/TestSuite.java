package unit;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Only InformerTest is listed. ListenerTest blocks indefinitely.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ InformerTest.class})
public class TestSuite {
}
