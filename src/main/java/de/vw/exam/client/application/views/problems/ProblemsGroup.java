package de.vw.exam.client.application.views.problems;

import java.util.HashMap;
import java.util.Map;

/**
 * A group of problems.
 */
public class ProblemsGroup {

	/**
	 * The name of the group
	 */
	private final String name;

	/**
	 * The appended problems
	 */
	private final Map<Object, Problem> problems = new HashMap<>();

	/**
	 * The type of the group what determines after what the group is grouped.
	 */
	private final ProblemsModel.GroupedBy type;

	/**
	 * The number of elements in this group. May differ from the size of the problem map.
	 */
	private int elementCount = problems.size();

	/**
	 * Ctor.
	 */
	public ProblemsGroup(String name, ProblemsModel.GroupedBy type) {
		this.name = name;
		this.type = type;
	}

	public void add(Problem entry) {
		// Adding an ID that is already present replaces the entry but still increments the count,
		// so size() can then exceed the map size.
		problems.put(entry.getId(), entry);
		elementCount++;
	}

	/**
	 * The count drops only when the ID was present, and never below zero.
	 */
	public void remove(String id) {
		if (problems.get(id) != null) {
			problems.remove(id);
			decrementElementCount();
		}
	}

	public boolean contains(String id) {
		return problems.containsKey(id);
	}

	public String getName() {
		return name;
	}

	public Map<Object, Problem> getProblems() {
		return problems;
	}

	public ProblemsModel.GroupedBy getType() {
		return type;
	}

	public void clear() {
		problems.clear();
		elementCount = 0;
	}

	/**
	 * Returns the separately kept count, which setElementCount can set to anything non-negative.
	 * It is not the map size.
	 */
	public int size() {
		return elementCount;
	}

	/**
	 * Sets the number of elements in this group.
	 *
	 * @param count
	 *            the number to set. For <code>count < 0</code> the count is set to <code>0</code>.
	 */
	public void setElementCount(int count) {
		// Negative input is clamped, e.g. -3 becomes 0.
		if (count >= 0) {
			this.elementCount = count;
		} else {
			this.elementCount = 0;
		}

	}

	/**
	 * Decrements the element count by 1.
	 * <p>
	 * If the count is already <code>0</code> nothing happens.
	 * </p>
	 */
	private void decrementElementCount() {
		if (elementCount > 0) {
			elementCount--;
		}
	}
}
