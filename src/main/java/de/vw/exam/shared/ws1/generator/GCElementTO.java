/*
 * Adds a full name to the base element fields. ModelFileServer fills it for problem owners,
 * causing elements and references.
 */
package de.vw.exam.shared.ws1.generator;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.types.FullnameTO;

/**
 * A model element as the problem generator reports it.
 */
public class GCElementTO extends ModelElementTO {

	private FullnameTO fullname;

	public FullnameTO getFullname() {
		return fullname;
	}

	public void setFullname(FullnameTO fullname) {
		this.fullname = fullname;
	}
}
