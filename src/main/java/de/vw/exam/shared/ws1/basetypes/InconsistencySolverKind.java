/*
 * EMF enumerator of the places where a problem can be solved. Each constant has a fixed int value
 * and one text that serves as both its name and its literal.
 */
package de.vw.exam.shared.ws1.basetypes;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Where (in which perspective) a problem can be solved. Name and literal are the text shown to
 * the user.
 */
public enum InconsistencySolverKind implements Enumerator {
	/**
	 * Values run from 0 in declaration order, but getValue reads the field rather than the
	 * ordinal, so reordering the constants keeps each value.
	 */
	UNDEFINED(0, "Undefined"),
	MAPPING(1, "Mapping"),
	COMPOSER(2, "Composer"),
	EVENT_MAPPING(3, "Event Mapping"),
	MODELER(4, "Modeler"),
	PARAMETER_MANAGER(5, "Parameter Manager"),
	PARAMETER_SET(6, "Parameter Set"),
	PARAMETER_TABLE(7, "Parameter Table"),
	SYSTEM_CONFIGURATION(8, "System Configuration"),
	EXAM_DOORS_SYNCHRONIZER(9, "DOORS Synchronizer");

	private final int value;
	private final String name;

	InconsistencySolverKind(int value, String name) {
		this.value = value;
		this.name = name;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLiteral() {
		return name;
	}
}
