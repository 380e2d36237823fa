/*
 * Enumerator of problem severities with values from INFO 0 to ERROR 2, where a higher value is
 * more severe.
 */
package de.vw.exam.shared.ws1.basetypes;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Severity of a problem. Name and literal are the text shown to the user.
 */
public enum Severity implements Enumerator {
	INFO(0, "Info"),
	WARNING(1, "Warning"),
	ERROR(2, "Error");

	private final int value;
	private final String name;

	Severity(int value, String name) {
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
