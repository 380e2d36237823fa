package de.vw.exam.shared.ws1.generator;

/**
 * The id of an object inside a referenced element.
 */
public abstract class GCSubIdTO {
}
