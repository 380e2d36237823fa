/*
 * Makes base transfer objects; each call returns a new instance with no fields set.
 */
package de.vw.exam.shared.ws1.base;

/**
 * Creates the base transfer objects.
 */
public class BaseFactory {

	public ModelElementTO createModelElementTO() {
		return new ModelElementTO();
	}
}
