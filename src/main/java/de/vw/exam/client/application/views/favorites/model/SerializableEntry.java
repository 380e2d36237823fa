/*
 * Carries the name and uuid of a favorites entry as JAXB-bound fields. With field access, binding
 * reads and writes the fields directly, not through the getters. The empty constructor lets JAXB
 * create an instance before it fills the fields.
 */
package de.vw.exam.client.application.views.favorites.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * An entry that can be serialized with JAXB.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SerializableEntry {
	@XmlElement
	private String name;
	@XmlElement
	private String uuid;

	/**
	 * Constructor for JAXB.
	 */
	public SerializableEntry() {
	}

	/**
	 * The uuid stays null until setUuid is called.
	 */
	public SerializableEntry(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(final String uuid) {
		this.uuid = uuid;
	}
}
