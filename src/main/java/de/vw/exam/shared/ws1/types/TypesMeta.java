/*
 * Gives one shared TypesFactory as an implicitly public static final constant.
 */
package de.vw.exam.shared.ws1.types;

/**
 * Entry point to the transfer objects of the types package.
 */
public interface TypesMeta {

	TypesFactory FACTORY = new TypesFactory();
}
