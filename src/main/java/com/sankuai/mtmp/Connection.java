package com.sankuai.mtmp;

import com.sankuai.mtmp.connection.packetlistener.PacketFilter;
import com.sankuai.mtmp.connection.packetlistener.PacketListener;
import com.sankuai.mtmp.debugger.BasicDebugger;
import com.sankuai.mtmp.debugger.Debugger;
import com.sankuai.mtmp.packet.Packet;
import com.sankuai.mtmp.packet.Presence;

import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the listener registries and configuration, while subclasses supply transport, sending and
 * state.
 */
public abstract class Connection {
	/**
	 * Shared by every instance, so each connection gets a distinct id counting up from 0.
	 */
	private static final AtomicInteger connectionCounter = new AtomicInteger(0);
	/**
	 * Static, so these listeners apply to every connection in the process. Copy-on-write allows
	 * adds and removes while another thread iterates.
	 */
	private static final Set<SecurityModeListener> securityModeListeners = new CopyOnWriteArraySet<SecurityModeListener>();

	/**
	 * Concurrent collections let registrations change while another thread iterates them for
	 * dispatch.
	 */
	protected final Collection<ConnectionCallbacks> connectionCallbacks = new CopyOnWriteArrayList<ConnectionCallbacks>();
	protected final Collection<PacketQueue> packetCollectors = new ConcurrentLinkedQueue<PacketQueue>();
	/**
	 * Keyed by listener, so adding the same listener again replaces its filter instead of
	 * registering it twice.
	 */
	protected final Map<PacketListener, ListenerEntry> packetListeners = new ConcurrentHashMap<PacketListener, ListenerEntry>();
	protected final Map<PacketListener, ListenerEntry> packetSendListeners = new ConcurrentHashMap<PacketListener, ListenerEntry>();
	protected final Map<PacketCallback, InterceptorEntry> packetInterceptors = new ConcurrentHashMap<PacketCallback, InterceptorEntry>();
	public Debugger debugger = null;
	protected final int connectionId;
	protected final ConnectionConfig configuration;
	protected Reader reader;
	protected Writer writer;

	protected Connection(ConnectionConfig configuration) {
		connectionId = connectionCounter.getAndIncrement();
		this.configuration = configuration;
	}

	protected ConnectionConfig getConfiguration() {
		return configuration;
	}

	public String getServiceName() {
		return configuration.getServiceName();
	}

	public String getHost() {
		return configuration.getHost();
	}

	public String getResource() {
		return configuration.getResource();
	}

	public int getPort() {
		return configuration.getPort();
	}

	protected boolean isReconnectionEnabled() {
		return configuration.isReconnectionEnabled();
	}

	public void sendUnavailablePresence() {
		this.sendPresence(new Presence(Presence.PresenceType.unavailable));
	}

	public static void addSecurityModeListener(SecurityModeListener listener) {
		securityModeListeners.add(listener);
	}

	public static void removeSecurityModeListener(SecurityModeListener listener) {
		securityModeListeners.remove(listener);
	}

	protected static Collection<SecurityModeListener> getSecurityModeListeners() {
		// The view is read-only but still reflects later adds and removes.
		return Collections.unmodifiableCollection(securityModeListeners);
	}

	/**
	 * Adds a connection callback. Nothing is done if the callback is null
	 * or has already been registered.
	 *
	 * @param connectionCallback the connection callback to add.
	 */
	public void addConnectionCallback(ConnectionCallbacks connectionCallback) {
		if (connectionCallback == null) {
			return;
		}

		if (!connectionCallbacks.contains(connectionCallback)) {
			connectionCallbacks.add(connectionCallback);
		}
	}

	/**
	 * Removes a connection callback.
	 *
	 * @param connectionCallback the connection callback to remove.
	 */
	public void removeConnectionCallback(ConnectionCallbacks connectionCallback) {
		connectionCallbacks.remove(connectionCallback);
	}

	protected Collection<ConnectionCallbacks> getConnectionCallbacks() {
		// Returns the live collection, not a copy.
		return connectionCallbacks;
	}

	/**
	 * Creates a packet queue for the specified packet filter and registers it
	 * with this connection.
	 *
	 * @param packetFilter the packet filter to use.
	 * @return the new packet queue.
	 */
	public PacketQueue createPacketCollector(PacketFilter packetFilter) {
		// The queue stays registered until removePacketCollector is called with it.
		PacketQueue packetCollector = new PacketQueue(this, packetFilter);
		// Add the collector to the list of active collectors.
		packetCollectors.add(packetCollector);
		return packetCollector;
	}

	/**
	 * Removes a packet queue from the list of active packet queues.
	 *
	 * @param packetCollector the packet queue to remove.
	 */
	protected void removePacketCollector(PacketQueue packetCollector) {
		packetCollectors.remove(packetCollector);
	}

	protected Collection<PacketQueue> getPacketCollectors() {
		return packetCollectors;
	}

	/**
	 * Registers a packet listener for received packets with this connection.
	 *
	 * @param packetListener the packet listener to notify of new packets.
	 * @param packetFilter the filter to use, or null for all packets.
	 */
	public void addPacketListener(PacketListener packetListener, PacketFilter packetFilter) {
		if (packetListener == null) {
			// ConcurrentHashMap would also reject a null key, but this check gives a clearer
			// message.
			throw new NullPointerException("Packet listener is null.");
		}
		// A null filter lets every packet reach the listener, as ListenerEntry.processPacket
		// shows.
		ListenerEntry wrapper = new ListenerEntry(packetListener, packetFilter);
		packetListeners.put(packetListener, wrapper);
	}

	/**
	 * Removes a packet listener for received packets from this connection.
	 *
	 * @param packetListener the packet listener to remove.
	 */
	public void removePacketListener(PacketListener packetListener) {
		packetListeners.remove(packetListener);
	}

	/**
	 * Returns the currently registered packet listeners.
	 *
	 * @return the packet listeners.
	 */
	protected Map<PacketListener, ListenerEntry> getPacketListeners() {
		return packetListeners;
	}

	/**
	 * Registers a packet listener for sent packets with this connection.
	 *
	 * @param packetListener the packet listener to notify of sent packets.
	 * @param packetFilter the filter to use, or null for all packets.
	 */
	public void addPacketSendListener(PacketListener packetListener, PacketFilter packetFilter) {
		if (packetListener == null) {
			throw new NullPointerException("Packet listener is null.");
		}
		ListenerEntry wrapper = new ListenerEntry(packetListener, packetFilter);
		packetSendListeners.put(packetListener, wrapper);
	}

	/**
	 * Removes a packet listener for sending packets from this connection.
	 *
	 * @param packetListener the packet listener to remove.
	 */
	public void removePacketSendListener(PacketListener packetListener) {
		packetSendListeners.remove(packetListener);
	}

	/**
	 * Returns the currently registered packet send listeners.
	 *
	 * @return the packet send listeners.
	 */
	protected Map<PacketListener, ListenerEntry> getPacketSendListeners() {
		return packetSendListeners;
	}

	/**
	 * Process all packet listeners for sending packets.
	 *
	 * @param packet the packet to process.
	 */
	protected void notifyPacketSendListeners(Packet packet) {
		// Listeners run in map iteration order, not registration order. An exception from one
		// listener skips the rest.
		for (ListenerEntry entry : packetSendListeners.values()) {
			entry.processPacket(packet);
		}
	}

	/**
	 * Registers an interceptor for outgoing packets.
	 *
	 * @param packetInterceptor the packet interceptor to register.
	 * @param packetFilter the filter to use, or null for all packets.
	 */
	public void addPacketInterceptor(PacketCallback packetInterceptor,
									 PacketFilter packetFilter) {
		if (packetInterceptor == null) {
			throw new NullPointerException("Packet interceptor is null.");
		}
		InterceptorEntry wrapper = new InterceptorEntry(packetInterceptor, packetFilter);
		packetInterceptors.put(packetInterceptor, wrapper);
	}

	/**
	 * Removes a packet interceptor.
	 *
	 * @param packetInterceptor the packet interceptor to remove.
	 */
	public void removePacketInterceptor(PacketCallback packetInterceptor) {
		packetInterceptors.remove(packetInterceptor);
	}

	public boolean isVerifyCertificates() {
		return configuration.isVerifyCertificates();
	}

	/**
	 * Returns the currently registered packet interceptors.
	 *
	 * @return the packet interceptors.
	 */
	protected Map<PacketCallback, InterceptorEntry> getPacketInterceptors() {
		return packetInterceptors;
	}

	protected void firePacketInterceptors(Packet packet) {
		// A null packet is skipped silently. Interceptors run in map order, and an exception stops
		// the loop.
		if (packet != null) {
			for (InterceptorEntry interceptor : packetInterceptors.values()) {
				interceptor.intercept(packet);
			}
		}
	}

	/**
	 * Initialize the debugger.
	 */
	protected void initDebugger() {
		// Reader and writer must be set first, because both are replaced by the debugger's
		// streams.
		if (reader == null || writer == null) {
			throw new NullPointerException("Reader or writer isn't initialized.");
		}
		// Without a debugger, a BasicDebugger is built on the raw streams and its streams are
		// used. A preset debugger only wraps the current streams. Any creation failure surfaces as
		// IllegalArgumentException.
		if (debugger == null) {
			try {
				debugger = new BasicDebugger(this, writer, reader);
				reader = debugger.getReader();
				writer = debugger.getWriter();
			} catch (Exception e) {
				throw new IllegalArgumentException("Can't initialize the configured debugger!", e);
			}
		} else {
			reader = debugger.wrapReader(reader);
			writer = debugger.wrapWriter(writer);
		}
	}

	abstract public void setTimeout(int millis);

	abstract public void sendPacket(Packet packet);

	abstract public void sendPresence(Presence presence);

	abstract public String getUser();

	abstract public String getSessionId();

	abstract public boolean isConnected();

	abstract public boolean isAuthenticated();

	abstract public boolean isAnonymous();

	abstract public boolean isSecureConnection();

	abstract public boolean isReconnecting();

	/**
	 * 连接服务器
	 *
	 * @throws MtmpException 连接服务器，遇到错误时，抛出该异常
	 */
	abstract public void connect() throws MtmpException;

	/**
	 * Pairs a listener with an optional filter, where a null filter accepts every packet.
	 */
	protected static class ListenerEntry {
		private PacketListener listener;
		private PacketFilter filter;

		/**
		 * Creates a new listener entry.
		 *
		 * @param packetListener the packet listener.
		 * @param packetFilter the associated filter or null if it listen for all packets.
		 */
		public ListenerEntry(PacketListener packetListener, PacketFilter packetFilter) {
			this.listener = packetListener;
			this.filter = packetFilter;
		}

		public void processPacket(Packet packet) {
			if (filter == null || filter.accept(packet)) {
				listener.handle(packet);
			}
		}
	}

	/**
	 * Wraps a packet interceptor and keeps the packet filter that will be used to process
	 * the interceptor.
	 */
	protected static class InterceptorEntry {
		private PacketCallback intercept;
		private PacketFilter filter;

		public InterceptorEntry(PacketCallback interceptor, PacketFilter filter) {
			this.intercept = interceptor;
			this.filter = filter;
		}

		/**
		 * 两个InterceptorEntry相同的条件是: intercept相同
		 */
		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (o instanceof InterceptorEntry) {
				return ((InterceptorEntry) o).intercept.equals(intercept);
			}
			// A bare PacketCallback also compares equal when it equals the wrapped interceptor.
			if (o instanceof PacketCallback) {
				return o.equals(intercept);
			}
			return false;
		}

		public void intercept(Packet packet) {
			if (filter == null || filter.accept(packet)) {
				intercept.onPacket(packet);
			}
		}
	}
}
