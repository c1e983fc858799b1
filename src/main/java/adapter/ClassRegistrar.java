/*
 * Registers a protocol buffer converter in the RSB default converter repository for each class
 * named in the properties, once per run. The properties come from ConfigHandler, so
 * ConfigHandler.loadConfigFile must run first. A class loader is built over the entries of the
 * configured directory. Each named class is loaded through it, and the converter is built from the
 * class's default instance. A static flag makes later calls return at once.
 */
package adapter;

import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedList;
import java.util.Properties;

import org.apache.log4j.Logger;

import rsb.converter.DefaultConverterRepository;
import rsb.converter.ProtocolBufferConverter;

/**
 * <p>Loads classes of allowed types</p> 
 * <p>(e.g. protobuffer messages) from a 
 * directory specified in the config file  </p>
 */

@SuppressWarnings("deprecation")
public class ClassRegistrar {

	static Logger log = Logger.getLogger(ClassRegistrar.class.getName());



	private static final String DELIMITER = ";";


	private static final String  PROTOBUF_PACKAGE_PROP = "protobuf.package";
	private static final String  PROTOBUF_PACKAGE_DEF = "bin/protobuf";
	private static final String  PROTOBUF_CLASSES_PROP = "registered.protobuf.classes";

	/**
	 * Set at the end of registerClasses even after a caught exception, so a failed registration is
	 * not retried.
	 */
	private static boolean classesAreLoaded = false;

	private static Properties getProperties() {
		return ConfigHandler.getProperties();
	}

	/**
	 * Register the classes of allowed types by
	 * creating a protocol buffer converter 
	 * for each class. The converters are 
	 * stored in the <code>DefaultConverterRepository</code>
	 * singleton 
	 */
	public static void registerClasses(){
		
		if(classesAreLoaded)
			return;
		String fpath = getProperties().getProperty(PROTOBUF_PACKAGE_PROP, PROTOBUF_PACKAGE_DEF);
		log.debug("registering classes in "+fpath);
		try {
			
			// Creating a missing directory first keeps listFiles from returning null. An empty
			// directory then gives an empty URL array, so only the parent class loader can supply
			// classes.
			if(!new File(fpath).exists()) new File(fpath).mkdirs();
			File [] listOfFiles = new File(fpath).listFiles();

			LinkedList<URL> listURLs = new LinkedList<URL>();

			// Convert File to a URL
			for (int i = 0; i < listOfFiles.length; i++) {
				
				// Each directory entry becomes its own class path root, such as a jar file or a
				// subdirectory.
				URL url = listOfFiles[i].toURI().toURL();

				listURLs.add(url);
			}

			URL[] urls = new URL[listURLs.size()];
			listURLs.toArray(urls);

			ClassLoader myClassLoader = new URLClassLoader(urls);

			String classNamesToBeLoaded = getProperties().getProperty(PROTOBUF_CLASSES_PROP);

			// Names are separated by ";". For example, "a.B;c.D" registers two converters, and a
			// missing property registers none.
			String [] splitClassNamesToBeLoaded = classNamesToBeLoaded == null ? new String[0] : classNamesToBeLoaded.split(DELIMITER);

			for (int i = 0; i < splitClassNamesToBeLoaded.length; i++) {
				

				@SuppressWarnings("unchecked")
				Class<? extends MessageOrBuilder> myClass = (Class<? extends MessageOrBuilder>) myClassLoader.loadClass(splitClassNamesToBeLoaded[i]);
				// getDefaultInstance is static, so the object passed to invoke is ignored. If its
				// result is not a Message, the cast throws a ClassCastException, which is not
				// caught here.
				Method method= myClass.getMethod("getDefaultInstance");
				ProtocolBufferConverter converter = new ProtocolBufferConverter((Message) method.invoke(myClass));
				DefaultConverterRepository.getDefaultConverterRepository().addConverter(converter);

			}

		} catch (ClassNotFoundException e) {
			// Any caught exception ends the loop, so names after a failing one are never
			// registered.
			log.error("Class not found! Did you spell the name of the class right? Does the protobuf class exist in the right package?");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		classesAreLoaded = true;
	}

}
