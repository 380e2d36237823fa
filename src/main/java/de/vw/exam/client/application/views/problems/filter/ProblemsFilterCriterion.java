/*
 * Mutable holder for one filter criterion: the field to test, whether that field must or must not
 * contain the text, and the text itself. ProblemsFilter keeps one instance and delegates its
 * criterion accessors to it.
 */
package de.vw.exam.client.application.views.problems.filter;

public class ProblemsFilterCriterion
{
	private ProblemsFilterCriteriaEnum criterionType = null;
	/**
	 * True keeps problems whose field contains criterion; false keeps those whose field does not.
	 */
	private boolean contains = true;
	private String criterion = "";
	
	public ProblemsFilterCriterion (ProblemsFilterCriteriaEnum criterionType, boolean contains, String criterion)
	{
		this.criterionType = criterionType;
		this.contains = contains;
		this.criterion = criterion;
	}
	
	public ProblemsFilterCriteriaEnum getCriterionType() {
		return criterionType;
	}
	public void setCriterionType(ProblemsFilterCriteriaEnum criterionType) {
		this.criterionType = criterionType;
	}
	public String getCriterion() {
		return criterion;
	}
	public void setCriterion(String criterion) {
		this.criterion = criterion;
	}
	public boolean isContains() {
		return contains;
	}
	public void setContains(boolean contains) {
		this.contains = contains;
	}
}
