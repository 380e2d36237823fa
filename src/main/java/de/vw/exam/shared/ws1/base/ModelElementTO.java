/*
 * Mutable transfer bean whose identity is its id alone. equals and hashCode look at nothing else,
 * so name, kind and visibility may differ between equal objects.
 */
package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.types.NameTO;

import java.util.Objects;

/**
 * Transfer object of a model element: its id, name and kind. Two transfer objects stand for the
 * same element, and are equal, when their ids are equal, whatever subtype or copy they are.
 */
public class ModelElementTO {

	private String id;
	private NameTO name;
	private ElementKind type;
	/**
	 * Starts true, so a new object counts as visible until it is set otherwise.
	 */
	private boolean visible = true;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public NameTO getName() {
		return name;
	}

	public void setName(NameTO name) {
		this.name = name;
	}

	public ElementKind getType() {
		return type;
	}

	public void setType(ElementKind type) {
		this.type = type;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// An object with a null id equals only itself. Because the id can be set, changing it
		// while the object sits in a hash set or serves as a map key breaks lookup.
		return obj instanceof ModelElementTO && id != null && id.equals(((ModelElementTO) obj).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		// Example: kind X, no name and id "42" print as "X  [42]", with two blanks.
		return type + " " + (name == null ? "" : name.getDisplayText()) + " [" + id + "]";
	}
}
