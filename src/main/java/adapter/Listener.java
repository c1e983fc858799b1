package adapter;

import exception.SpreadException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

import rsb.Factory;
import rsb.Handler;
import rsb.InitializeException;
import rsb.RSBException;

import spread.SpreadProcessWrapper;

/**
 * 
 * <p>Works on a basic RSB listener and tries to
 * eliminate some of the hassle that comes with dealing
 * with some library-specific quirks</p> 
 * <p>The adapter takes care of spread, the RSB configuration file (rsb.conf)
 * and registering of message types. Before using this
 * make sure spread is running.</p>
 * <p>Once created, shutdown() is used to stop it. e.g.
 * <pre>
 * // listener-related code here
 * listener.shutdown();
 * </pre> 
 * 
 */

public class Listener<T> {
	
	static Logger log = Logger.getLogger(Listener.class.getName());
	
	private rsb.Listener listener;

	/**
	 * Creates the RSB listener with the scope from the config file.<br>
	 * 
	 * @param handler
	 */
	public Listener(Handler handler){
		
		try {
			// The steps run in the same order as in Informer. The config is needed by the
			// transport check, and rsb.conf and the registered converters must exist before the
			// listener is created.
			loadConfigFile();
			if(ConfigHandler.usesSpreadTransport()) startSpread();
			
			writeRSBConf();
			registerClasses();
			createListener(handler);
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (SpreadException e) {
			log.error("Spread binary not started! Is spread installed? Be sure to use the version of spread found in " + Informer.SPREAD_TAR);
			e.printStackTrace();
		} catch (InitializeException e) {
			log.error("Problem creating informer: does the scope start in a slash?");
			e.printStackTrace();
		} catch (RSBException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * fullScope is used as given; the configured scope and name are ignored.
	 */
	public Listener(Handler handler, String fullScope){
		try {
			loadConfigFile();
			if(ConfigHandler.usesSpreadTransport()) startSpread();
			
			writeRSBConf();
			registerClasses();
			createListenerWithScope(fullScope, handler);
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (SpreadException e) {
			log.error("Spread binary not started! Is spread installed? Be sure to use the version of spread found in " + Informer.SPREAD_TAR);
			e.printStackTrace();
		} catch (InitializeException e) {
			log.error("Problem creating informer: does the scope start in a slash?");
			e.printStackTrace();
		} catch (RSBException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	private void createListener(Handler handler) throws RSBException, InterruptedException{
		// This uses the bare configured scope, without the rsb.name suffix that Informer appends.
		String scope = ConfigHandler.getScope();
		createListenerWithScope(scope, handler);
	}
	
	public void createListenerWithScope(String scope, Handler handler) throws RSBException, InterruptedException{
		log.debug("creating listener");
		log.debug("listener scope: "+scope);

		// A listener made before, e.g. by the constructor, is deactivated and replaced.
		if(listener != null) listener.deactivate();
		listener = Factory.getInstance().createListener(scope);		
		listener.activate(); // important!

		// true waits until the handler is installed before returning.
		listener.addHandler(handler, true);


		log.debug("listener created");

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
	 * when they want to shutdown / clean-up any
	 * spread-specific processes
	 */
	public void shutdown() {
		try {
			// The listener is deactivated before Spread is shut down, while its transport is still
			// available.
			listener.deactivate();
		} catch (RSBException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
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
		if(!SpreadProcessWrapper.spreadIsRunning()){
			System.out.println("Please start spread!");
			// This ends the JVM with status 0, so the SpreadException handlers in the constructors
			// are not reached for this case.
			System.exit(0);
		}
	}
}
