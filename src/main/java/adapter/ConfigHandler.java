package adapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Reads protocol and broker configuration from a config file<br>
 * Writes the RSB configuration file rsb.conf
 * 
 */


public class ConfigHandler {

	static Logger log = Logger.getLogger(ConfigHandler.class.getName());

	/**
	 * Both paths are relative to the working directory of the process.
	 */
	private static final String CONF_PATH = "src/dsg.properties";
	private static final String RSB_CONF_PATH = "rsb.conf";
	/**
	 * The four %s fields are filled in this order: spread host, spread enabled, socket enabled,
	 * socket host. With transport=socket and no rsb.host, this gives host localhost, spread
	 * enabled 0 and socket enabled 1.
	 */
	private static final String RSB_CONF_TEXT = "[transport.spread]\nhost    = %s\nport    = 4803\nenabled = %s\n" +
			"[transport.socket]\nenabled = %s\nhost = %s";

	private static final String RSB_HOST_PROP = "rsb.host";
	private static final String RSB_TRANSPORT_PROP = "transport";
	private static final String RSB_TRANSPORT_DEF = "spread";
	private static final String RSB_HOST_DEF = "localhost";

	private static final String RSB_SCOPE_PROP = "rsb.scope";
	private static final String RSB_SCOPE_DEF = "/dsg/";

	private static final String RSB_NAME_PROP = "rsb.name";
	private static final String RSB_NAME_DEF = "java";


	/**
	 * This stays null until loadConfigFile succeeds, so every getter below requires the config to
	 * be loaded first.
	 */
	private static Properties properties;


	private static boolean configFileIsLoaded = false;
	private static boolean rsbConfFileIsWritten = false;

	/**
	 * loads the configuration from the config file. <br>
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void loadConfigFile() throws FileNotFoundException,
	IOException{
		if(configFileIsLoaded)
			return;
		log.debug("loading configuration file...");
		properties = new Properties();
		try (FileInputStream in = new FileInputStream(CONF_PATH)) {
			properties.load(in);
		}
		// The flag is set only after a successful load, so a failed load can be retried.
		configFileIsLoaded = true;
		log.debug("configuration file loaded.");

	}

	/**
	 * returns the properties from the config file (protocol version, etc..)
	 */
	public static Properties getProperties() { return properties; }

	public static boolean usesSpreadTransport(){
		return getProperties().getProperty(RSB_TRANSPORT_PROP,RSB_TRANSPORT_DEF).equals("spread");
	}

	/**
	 * writes the RSB configuration file rsb.conf
	 * to the working directory
	 * @throws IOException 
	 */
	public static void writeRSBConf() throws IOException{
		// The file is written at most once per process. Later config changes are not written back.
		if(rsbConfFileIsWritten)
			return;

		String spreadEnabled;
		String socketEnabled;

		//spread is enabled by default
		socketEnabled = "0";
		spreadEnabled = "1";
		
		//if spread transport is not used
		if(!usesSpreadTransport()){ //socket
			// Exactly one transport is enabled. Any transport value other than "spread" selects
			// socket.
			socketEnabled = "1";
			spreadEnabled = "0";
		}


		// TODO perhaps use a library to write the RSB.Conf here for portability

		FileWriter writer = new FileWriter(new File(RSB_CONF_PATH));
		
		String host = getProperties().getProperty(RSB_HOST_PROP,RSB_HOST_DEF);
		
		writer.write(String.format(RSB_CONF_TEXT, host,
				spreadEnabled,socketEnabled,
				host));
		writer.close();
		rsbConfFileIsWritten = true;
	}

	public static String getScopeAndName() {
		String scope = getScope();
		// This avoids a double or missing slash. For example, "/dsg" plus name "java" gives
		// "/dsg/java", and the default also gives "/dsg/java".
		if(!scope.endsWith("/"))
			scope += "/";
		return scope + 
				getProperties().getProperty(RSB_NAME_PROP,RSB_NAME_DEF);
	}
	
	public static String getScope() {
		return getProperties().getProperty(RSB_SCOPE_PROP,RSB_SCOPE_DEF);
	}

}
