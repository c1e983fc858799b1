// Stand-in for the RSB library (not served by any registry here): see README.
package rsb.converter;

import com.google.protobuf.Message;

public class ProtocolBufferConverter {

	final Message defaultInstance;

	public ProtocolBufferConverter(Message defaultInstance) {
		this.defaultInstance = defaultInstance;
	}
}
