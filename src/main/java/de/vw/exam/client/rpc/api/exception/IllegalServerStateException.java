/*
 * Unchecked failure for a server that cannot answer yet, so callers need not declare it.
 */
package de.vw.exam.client.rpc.api.exception;

/**
 * The server is not in a state to answer, e.g. not connected.
 */
public class IllegalServerStateException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IllegalServerStateException(String message) {
		super(message);
	}
}
