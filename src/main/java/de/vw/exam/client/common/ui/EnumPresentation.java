/*
 * Gives one place for the text shown for EMF enumerator values. It returns the enumerator's name
 * unchanged, so the label and the name always agree.
 */
package de.vw.exam.client.common.ui;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The texts shown to the user for the values of the shared enums.
 */
public final class EnumPresentation {

	private EnumPresentation() {
	}

	/**
	 * @return the text shown for the value: its name, which the callers compare with getName()
	 */
	public static String getLabel(Enumerator value) {
		return value.getName();
	}
}
