package de.vw.exam.shared.ws1.generator;

/**
 * An argument of a problem message.
 */
public abstract class GCArgumentTO {
}
