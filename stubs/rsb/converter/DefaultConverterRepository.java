// Stand-in for the RSB library (not served by any registry here): see README.
package rsb.converter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.protobuf.Message;

public class DefaultConverterRepository {

	private static final DefaultConverterRepository INSTANCE = new DefaultConverterRepository();

	private final Map<String, Message> types = new ConcurrentHashMap<String, Message>();

	public static DefaultConverterRepository getDefaultConverterRepository() {
		return INSTANCE;
	}

	public void addConverter(ProtocolBufferConverter converter) {
		types.put(converter.defaultInstance.getDescriptorForType().getFullName(), converter.defaultInstance);
	}

	/** The default instance of the registered message type of that full name, or null. */
	public Message getType(String fullName) {
		return types.get(fullName);
	}
}
