/*
 * Holds the current server in a volatile field of a single enum instance, so every thread sees the
 * latest registration.
 */
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.IllegalServerStateException;

/**
 * Holds the server the client is connected to.
 */
public enum ExamServerRepo {
	INSTANCE;

	private volatile ExamServer server;

	/**
	 * Makes the server the one the client works with; null disconnects.
	 */
	public void register(ExamServer server) {
		this.server = server;
	}

	/**
	 * @return the server, or null when none is registered
	 */
	public ExamServer get() {
		return server;
	}

	/**
	 * @return whether a connected server is registered
	 */
	public boolean has() {
		// Reads the field once into a local, so the null check and isConnected see the same server
		// even if register runs at the same time.
		ExamServer s = server;
		return s != null && s.isConnected();
	}

	/**
	 * @return the server
	 * @throws IllegalServerStateException
	 *             when no connected server is registered
	 */
	public ExamServer srv() {
		ExamServer s = server;
		// A registered server that is not connected is refused just like a missing one.
		if (s == null || !s.isConnected()) {
			throw new IllegalServerStateException("Not connected to a server.");
		}
		return s;
	}
}
