/*
 * Checks the adapter's configuration handling. One test loads the properties, writes rsb.conf and
 * compares the whole file with the expected text. The other removes the protobuf class list from
 * the Properties object that getProperties returns, runs class registration without it, and puts
 * the key back in a finally block. Both tests call ConfigHandler.loadConfigFile first.
 */
package unit;

import adapter.ClassRegistrar;
import adapter.ConfigHandler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Test;
import org.junit.internal.runners.JUnit4ClassRunner;
import org.junit.runner.RunWith;

@RunWith(JUnit4ClassRunner.class)
public class ConfigTest {
    
    /**
     * src/dsg.properties as shipped: transport spread on host localhost.
     */
    @Test
    public void rsbConfEnablesConfiguredTransport() throws IOException {
        ConfigHandler.loadConfigFile();
        ConfigHandler.writeRSBConf();
        // This is an exact string comparison, so any change in the spacing, section order or
        // trailing newline of the written file fails the test.
        Assert.assertEquals("[transport.spread]\nhost    = localhost\nport    = 4803\nenabled = 1\n"
                + "[transport.socket]\nenabled = 0\nhost = localhost",
                new String(Files.readAllBytes(Paths.get("rsb.conf"))));
    }
    
    @Test
    public void missingClassListRegistersNone() throws Exception {
        ConfigHandler.loadConfigFile();
        Properties properties = ConfigHandler.getProperties();
        // The private static flag classesAreLoaded is cleared through reflection before and after
        // the run, so both this registration and the later one start from the unloaded state.
        Field loaded = ClassRegistrar.class.getDeclaredField("classesAreLoaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
        // The old value is kept so it can be restored. If the key were already absent, classes
        // would be null, and setProperty in finally would throw a NullPointerException, because
        // Properties rejects null values.
        String classes = (String) properties.remove("registered.protobuf.classes");
        try {
            // No exception is expected, so the test passes only if registration completes with the
            // class list missing.
            ClassRegistrar.registerClasses();
        } finally {
            // the later tests register the shipped classes
            properties.setProperty("registered.protobuf.classes", classes);
            loaded.setBoolean(null, false);
        }
    }
    
}
