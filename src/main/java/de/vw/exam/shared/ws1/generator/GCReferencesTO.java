/*
 * One message argument that holds a live EMF list of GCReferenceTO entries, filled through
 * getReferences().
 */
package de.vw.exam.shared.ws1.generator;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * An argument of a problem message that refers to model elements.
 */
public class GCReferencesTO extends GCArgumentTO {

	private final EList<GCReferenceTO> references = new BasicEList<GCReferenceTO>();

	public EList<GCReferenceTO> getReferences() {
		return references;
	}
}
