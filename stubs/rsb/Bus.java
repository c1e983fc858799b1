// Stand-in for the RSB library (not served by any registry here): see README.
// The bus of this process. It reads ./rsb.conf and joins the transport that the file enables: the
// Spread daemon, or a socket that the first process serves for the others. An event travels as a
// length-prefixed frame of scope, type name and payload; this process's listeners get it directly.
package rsb;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.protobuf.Message;

import rsb.converter.DefaultConverterRepository;

/**
 * Unlike RSB, whose Spread transport speaks the Spread client protocol through the daemon, this
 * stub opens a plain socket to the configured Spread port and writes its own length-prefixed
 * frames to it. Events sent in this process reach its own listeners first and are then written to
 * every connected peer, and each frame read from a peer is passed on to the other peers before
 * local delivery.
 */
final class Bus {

	private static final String STRING_TYPE = "string";

	private static Bus instance;

	final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final List<DataOutputStream> peers = new CopyOnWriteArrayList<DataOutputStream>();

	static synchronized Bus get() throws InitializeException {
		if (instance == null) {
			Bus bus = new Bus();
			bus.join();
			instance = bus;
		}
		return instance;
	}

	static Thread daemon(Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		return thread;
	}

	private void join() throws InitializeException {
		try {
			Map<String, String> conf = new HashMap<String, String>();
			String section = "";
			for (String line : Files.readAllLines(Paths.get("rsb.conf"))) {
				int equals = line.indexOf('=');
				if (line.trim().startsWith("["))
					section = line.trim().replaceAll("[\\[\\]]", "") + ".";
				else if (equals > 0)
					conf.put(section + line.substring(0, equals).trim(), line.substring(equals + 1).trim());
			}
			if ("1".equals(conf.get("transport.spread.enabled"))) {
				connect(new Socket(conf.get("transport.spread.host"), port(conf, "transport.spread.port", "4803")));
			} else if ("1".equals(conf.get("transport.socket.enabled"))) {
				String host = conf.get("transport.socket.host");
				int port = port(conf, "transport.socket.port", "55555");
				try {
					connect(new Socket(host, port));
				} catch (ConnectException e) {
					// nobody serves the port yet: this process serves it for the others
					ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host));
					daemon(() -> {
						try {
							while (true)
								connect(server.accept());
						} catch (IOException accept) {
							accept.printStackTrace();
						}
					}).start();
				}
			}
		} catch (IOException e) {
			throw new InitializeException("cannot join the bus that rsb.conf enables: " + e);
		}
	}

	private static int port(Map<String, String> conf, String key, String def) {
		return Integer.parseInt(conf.getOrDefault(key, def));
	}

	private void connect(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		peers.add(out);
		daemon(() -> {
			try {
				while (true) {
					byte[] frame = new byte[in.readInt()];
					in.readFully(frame);
					forward(frame, out);
					deliver(frame);
				}
			} catch (IOException e) {
				peers.remove(out);
			}
		}).start();
	}

	/** Writes the frame to every peer but the one it came from. */
	private void forward(byte[] frame, DataOutputStream from) {
		for (DataOutputStream peer : peers) {
			if (peer == from)
				continue;
			try {
				synchronized (peer) {
					peer.writeInt(frame.length);
					peer.write(frame);
					peer.flush();
				}
			} catch (IOException e) {
				peers.remove(peer);
			}
		}
	}

	void send(String scope, Object data) throws RSBException {
		String type = STRING_TYPE;
		byte[] payload;
		if (data instanceof String) {
			payload = ((String) data).getBytes(StandardCharsets.UTF_8);
		} else if (data instanceof Message
				&& converters().getType(type = ((Message) data).getDescriptorForType().getFullName()) != null) {
			payload = ((Message) data).toByteArray();
		} else {
			throw new RSBException("no converter for " + data.getClass().getName());
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream frame = new DataOutputStream(bytes);
			frame.writeUTF(scope);
			frame.writeUTF(type);
			frame.write(payload);
			byte[] event = bytes.toByteArray();
			deliver(event);
			forward(event, null);
		} catch (IOException e) {
			throw new RSBException(e.toString());
		}
	}

	private void deliver(byte[] frame) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
		String scope = in.readUTF();
		String type = in.readUTF();
		byte[] payload = in.readAllBytes();
		Message prototype = converters().getType(type);
		Object data;
		if (type.equals(STRING_TYPE)) {
			data = new String(payload, StandardCharsets.UTF_8);
		} else if (prototype != null) {
			data = prototype.getParserForType().parseFrom(payload);
		} else {
			System.err.println("dropped an event on " + scope + ": no converter for " + type);
			return;
		}
		Event event = new Event(data);
		for (Listener listener : listeners)
			if (scope.startsWith(listener.scope))
				listener.deliver(event);
	}

	private static DefaultConverterRepository converters() {
		return DefaultConverterRepository.getDefaultConverterRepository();
	}
}
