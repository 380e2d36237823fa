/*
 * Holds one shared factory instance, so callers need not construct their own.
 */
package de.vw.exam.shared.ws1.base;

/**
 * Entry point to the base transfer objects.
 */
public interface BaseMeta {

	BaseFactory FACTORY = new BaseFactory();
}
