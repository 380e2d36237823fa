/*
 * Keeps every value as a string in two maps: defaults registered by the subclass, and values read
 * from the memento in init or stored later. A read looks in values first and falls back to
 * defaults; typed getters parse the string. When the workbench saves, saveState(IMemento) builds a
 * fresh memento, calls the subclass hook so it can add children, writes every stored value as an
 * attribute and nests the result under the workbench memento.
 */
package de.vw.exam.client.common.ui.views;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.part.ViewPart;

/**
 * A view that keeps named values (int, boolean, string, int array) from one session to the next
 * in the memento of the workbench. Subclasses register defaults in init, read values, store them
 * at any time and store the rest in the hook {@link #saveState()}, which runs when the workbench
 * saves the view. Arrays are kept as comma-separated strings.
 */
public abstract class StateSavingViewPart extends ViewPart {

	private static final String MEMENTO_TYPE = "viewState";

	/**
	 * Registered in code and never written to a memento.
	 */
	private final Map<String, String> defaults = new HashMap<String, String>();

	/**
	 * The values stored in the last session or in this one.
	 */
	private final Map<String, String> values = new HashMap<String, String>();

	/**
	 * The memento given by the workbench, or a new one; a new one whenever the view is saved.
	 */
	private IMemento memento;

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		if (memento == null) {
			// Without saved state, a fresh root memento is made, so getMemento is never null after
			// init.
			this.memento = XMLMemento.createWriteRoot(MEMENTO_TYPE);
		} else {
			this.memento = memento;
			for (String key : memento.getAttributeKeys()) {
				// Every attribute of the given memento becomes a stored value, which takes
				// precedence over any default.
				values.put(key, memento.getString(key));
			}
		}
	}

	/**
	 * Makes a new memento, lets {@link #saveState()} store into it, adds the stored values and
	 * copies it all into the workbench's memento.
	 */
	@Override
	public void saveState(IMemento workbenchMemento) {
		// A new memento on each save keeps children added during earlier saves from piling up.
		memento = XMLMemento.createWriteRoot(MEMENTO_TYPE);
		// The hook runs before the values are written, so values stored inside the hook are
		// included.
		saveState();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			memento.putString(entry.getKey(), entry.getValue());
		}
		// putMemento copies the content of the built memento into the workbench memento as a
		// child.
		workbenchMemento.putMemento(memento);
	}

	/**
	 * Stores the view's state; called when the workbench saves the view. Does nothing here.
	 */
	protected void saveState() {
	}

	/**
	 * @return the memento to add children to and read them from; never null once init ran
	 */
	protected IMemento getMemento() {
		return memento;
	}

	protected void putDefaultInt(String key, int value) {
		defaults.put(key, String.valueOf(value));
	}

	protected void putDefaultBoolean(String key, boolean value) {
		defaults.put(key, String.valueOf(value));
	}

	protected void putDefaultString(String key, String value) {
		defaults.put(key, value);
	}

	/**
	 * @param value
	 *            the default, may be null
	 */
	protected void putDefaultArray(String key, int[] value) {
		defaults.put(key, toString(value));
	}

	protected int getIntValue(String key) {
		// Integer.parseInt throws NumberFormatException when the value is null or is not a number.
		return Integer.parseInt(getValue(key));
	}

	protected boolean getBooleanValue(String key) {
		// Boolean.parseBoolean is true only for "true" in any case; null or any other string gives
		// false.
		return Boolean.parseBoolean(getValue(key));
	}

	protected String getStringValue(String key) {
		return getValue(key);
	}

	/**
	 * @return the stored array, else the default (null when the default is null)
	 */
	protected int[] getArrayValue(String key) {
		String value = getValue(key);
		if (value == null) {
			// Null comes either from a null default or from a key with no default at all.
			return null;
		}
		if (value.isEmpty()) {
			// The empty string encodes an empty array, because joining no elements gives "".
			return new int[0];
		}
		// For example, "3,1,4" gives {3, 1, 4}; an element that is not a number throws
		// NumberFormatException.
		return Arrays.stream(value.split(",")).mapToInt(Integer::parseInt).toArray();
	}

	protected void storeIntValue(String key, int value) {
		values.put(key, String.valueOf(value));
	}

	protected void storeBooleanValue(String key, boolean value) {
		values.put(key, String.valueOf(value));
	}

	protected void storeStringValue(String key, String value) {
		values.put(key, value);
	}

	protected void storeArrayValue(String key, int[] value) {
		values.put(key, toString(value));
	}

	private String getValue(String key) {
		// Uses containsKey rather than a null check, so a value stored as null still overrides the
		// default.
		return values.containsKey(key) ? values.get(key) : defaults.get(key);
	}

	private static String toString(int[] value) {
		if (value == null) {
			return null;
		}
		// For example, {3, 1, 4} gives "3,1,4" and {} gives "".
		return Arrays.stream(value).mapToObj(String::valueOf).collect(Collectors.joining(","));
	}
}
