/*
 * Each constant is read by name from the model file into ModelFileServer's rights.
 */
package de.vw.exam.shared.ws1.types;

/**
 * The functional rights a user can be given.
 */
public enum FunctionalRight {
	SEE_PROBLEMS
}
