/*
 * Adds a uuid and a full name to the base element fields. BrowserTOFactory makes the instances and
 * ModelFileServer fills them from the model.
 */
package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.types.FullnameTO;

/**
 * A model element as the browsers show it: with its uuid, which stays when the element moves,
 * and its full name.
 */
public class BrowserElementTO extends ModelElementTO {

	private String uuid;
	/**
	 * Null until set. ModelFileServer gives each object a new FullnameTO.
	 */
	private FullnameTO fullname;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public FullnameTO getFullname() {
		return fullname;
	}

	public void setFullname(FullnameTO fullname) {
		this.fullname = fullname;
	}
}
