/*
 * Checked failure that the service calls report when the server cannot carry out a request.
 */
package de.vw.exam.client.rpc.api.exception;

/**
 * The server could not do what was asked.
 */
public class ExamException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExamException(String message) {
		super(message);
	}
}
