/*
 * Each method returns a new, empty object. The shared instance is TypesMeta.FACTORY, which
 * NameUtil and ModelFileServer use.
 */
package de.vw.exam.shared.ws1.types;

/**
 * Creates the transfer objects of the types package.
 */
public class TypesFactory {

	public ExpandedReferencingStringTO createExpandedReferencingStringTO() {
		return new ExpandedReferencingStringTO();
	}

	public TextReferenceTO createTextReferenceTO() {
		return new TextReferenceTO();
	}

	public TextFragmentTO createTextFragmentTO() {
		return new TextFragmentTO();
	}

	public NameTO createNameTO() {
		return new NameTO();
	}

	public FullnameTO createFullnameTO() {
		return new FullnameTO();
	}
}
