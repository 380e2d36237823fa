/*
 * Constant groups of element kinds for membership tests. Each is an EnumSet wrapped as
 * unmodifiable, so the sets can be shared freely, but any add or remove throws
 * UnsupportedOperationException. ELEMENT_ALL follows whatever constants ElementKind has, so new
 * kinds join it by themselves, while the other sets must be extended by hand.
 */
package de.vw.exam.shared.ws1.basetypes.devel;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Groups of element kinds.
 */
public final class ElementKindUtil {

	/** Every kind of model element. */
	public static final Set<ElementKind> ELEMENT_ALL = Collections.unmodifiableSet(EnumSet.allOf(ElementKind.class));

	/** The kinds a python body may refer to. */
	public static final Set<ElementKind> PYTHON_BODY_MAY_REFERENCE = Collections.unmodifiableSet(EnumSet.of(
			ElementKind.ATTRIBUTE, ElementKind.OPERATION_DECLARATION, ElementKind.MAPPING_VARIABLE,
			ElementKind.EVENT, ElementKind.PARAMETER, ElementKind.PARAMETER_GROUP, ElementKind.SHORT_NAME,
			ElementKind.ENUM_LITERAL, ElementKind.PLACEHOLDER));

	/** The kinds of test flows, which open in the composer and the parameter manager. */
	public static final Set<ElementKind> TEST_FLOW_KINDS = Collections.unmodifiableSet(EnumSet.of(
			ElementKind.ADMIN_CASE, ElementKind.TEST_CASE, ElementKind.TEST_ACTIVITY, ElementKind.TEST_SEQUENCE,
			ElementKind.LEGACY_ADMIN_CASE, ElementKind.LEGACY_TEST_CASE));

	/** The kinds that hold a parameter table, which opens in the parameter table editor. */
	public static final Set<ElementKind> ELEMENT_CONTAINING_SERIALIZED_PARAMETER_TABLE = Collections
			.unmodifiableSet(EnumSet.of(ElementKind.PARAMETER_CLASS, ElementKind.PARAMETER_GROUP));

	/**
	 * No instances; the class only holds the constant sets.
	 */
	private ElementKindUtil() {
	}
}
