package adapter;

import exception.SpreadException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

import rsb.Factory;
import rsb.InitializeException;
import rsb.RSBException;

import spread.SpreadProcessWrapper;

/**
 * <p>Works on a basic RSB informer and tries to
 * eliminate some of the hassle that comes with dealing
 * with some library-specific quirks</p>
 * <p>some important and useful methods are:
 * <li>constructor - checks that spread is running
 * <li>send(data) - sends data. (see<code>rsb</code> library specifications
 * for allowed types)
 * 
 */
public class Informer<T> {
	
	static Logger log = Logger.getLogger(Informer.class.getName());
		
	public static final String SPREAD_TAR = "http://www.spread.org/files/SpreadModule-1.5spread4.tgz";

	
	private rsb.Informer<T> informer;
	
	/**
	 * enter full scope and name of end-point. e.g. /pingpong
	 * @param scope
	 */
	public Informer(String scope){
		// init already creates and activates an informer at the configured scope. It is
		// deactivated and replaced by one at the given scope.
		init();
		try {
			// relies on correct configuration...
			if(informer != null) informer.deactivate();
			createInformerCustomScope(scope);
		} catch (InitializeException e) {
			
			e.printStackTrace();
		} catch (RSBException e) {
			e.printStackTrace();
		}
		
	}
	
	private void init(){
		try {
			// The order matters. The config must be loaded before the transport check reads it,
			// rsb.conf must be written before any participant is created, and the message types
			// must be registered before data is converted.
			loadConfigFile();
			if(ConfigHandler.usesSpreadTransport()) startSpread();
			
			writeRSBConf();
			registerClasses();
			createInformer();
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (SpreadException e) {
			log.error("Spread binary not started! Is spread installed? Be sure to use the version of spread found in " + SPREAD_TAR);
			e.printStackTrace();
		} catch (InitializeException e) {
			log.error("Problem creating informer: does the scope start in a slash?");
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes care of checking spread, registering
	 * message types and the rsb configuration among
	 * other things, then creates the RSB informer
	 */
	public Informer() {
		init();
		
	}
	
	
	/**
	 * Send data.
	 * @param data
	 */
	public void send(T data) {
					
		log.debug("sending data");
		try {
			// A send failure is only logged. The caller is not told.
			informer.send(data);
		} catch (RSBException e) {
			log.error("problem sending data via the informer!");
			e.printStackTrace();
		}
		log.debug("data sent");
	}
	
	// Informers need to be re-used!
	private void createInformer() throws InitializeException {

		// The informer publishes on the scope with the name appended, unlike Listener, which uses
		// the bare scope.
		String scope = ConfigHandler.getScopeAndName();
		createInformerCustomScope(scope);

	}
	private void createInformerCustomScope(String scope) throws InitializeException {


		log.debug("creating informer");
		log.debug("informer scope and name: "+scope);
		
		this.informer = Factory.getInstance().createInformer(scope);
		informer.activate();

		log.debug("informer created");


	}
	
	public boolean spreadIsRunning(){
		return SpreadProcessWrapper.spreadIsRunning();
	}
	
	private void writeRSBConf() throws IOException{
		ConfigHandler.writeRSBConf();
	}
	
	private void registerClasses(){
		ClassRegistrar.registerClasses();
	}
	
	/**
	 * should be called by users of this class
	 * when they want to shutdown the clean-up any
	 * spread-specific processes
	 */
	public void shutdown() {		
		try {
			if(informer != null) informer.deactivate();
		} catch (RSBException e) {
			e.printStackTrace();
		}
		SpreadProcessWrapper.shutdown();
	}
	
	public Properties getProperties(){
		return ConfigHandler.getProperties();
	}
	
	private void loadConfigFile() throws FileNotFoundException, IOException{
		ConfigHandler.loadConfigFile();
	}
	
	private void startSpread() throws SpreadException{
		// exits the program if spread isn't running
		if(!SpreadProcessWrapper.spreadIsRunning()){
			System.out.println("Please start spread!");
			// This ends the whole JVM with status 0, so the SpreadException handler in init is not
			// reached for this case.
			System.exit(0);
		}
	}
	
}
