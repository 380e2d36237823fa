/*
 * Wraps one GCProblemTO for the problems views, answering from the transfer object and from its
 * problem metadata. getProblemMeta finds the metadata by scanning the list held by the
 * ProblemManager singleton, and it does so on each call. Severity, check name, solver kind and
 * message template therefore depend on that list. Without a match they fall back to null,
 * UNDEFINED, a placeholder name or a plain listing of the arguments. Two instances are equal when
 * their IDs match, and hashCode uses the same ID.
 */
package de.vw.exam.client.application.views.problems;

import de.vw.exam.client.application.views.problems.internal.ProblemManager;
import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.utilities.util.util.Util;
import de.vw.exam.shared.ws1.basetypes.InconsistencySolverKind;
import de.vw.exam.shared.ws1.basetypes.Severity;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.basetypes.devel.MessageFormatUtil;
import de.vw.exam.shared.ws1.generator.GCArgumentTO;
import de.vw.exam.shared.ws1.generator.GCElementTO;
import de.vw.exam.shared.ws1.generator.GCProblemMetadataTO;
import de.vw.exam.shared.ws1.generator.GCProblemTO;
import de.vw.exam.shared.ws1.generator.GCRefSubIdTO;
import de.vw.exam.shared.ws1.generator.GCReferenceTO;
import de.vw.exam.shared.ws1.generator.GCReferencesTO;
import de.vw.exam.shared.ws1.generator.GCStringSubIdTO;
import de.vw.exam.shared.ws1.generator.GCSubIdTO;
import de.vw.exam.shared.ws1.generator.GCTextTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;

public class Problem {

	private final GCProblemTO inconsistency;
	/**
	 * For problems with this metadata ID, the references inside a message are joined with "." and
	 * left without parentheses.
	 */
	private final String specialProblem = "2.32.108";

	public Problem(GCProblemTO inconsistence) {
		this.inconsistency = inconsistence;
	}

	public Date getCreationDate() {
		return new Date(this.inconsistency.getCreationDate());
	}

	public InconsistencySolverKind getCanBeSolvedAt() {
		GCProblemMetadataTO meta = getProblemMeta(this.inconsistency);
		InconsistencySolverKind ret = InconsistencySolverKind.UNDEFINED;

		if (meta != null) {
			ret = meta.getCanBeSolvedAt();
		}
		return ret;
	}

	public String getCanBeSolvedAtLiteral() {
		// PARAMETER_SET is shown with the PARAMETER_MANAGER literal; every other kind uses its own
		// literal.
		return getCanBeSolvedAt() == InconsistencySolverKind.PARAMETER_SET ? InconsistencySolverKind.PARAMETER_MANAGER.getLiteral()
				: getCanBeSolvedAt().getLiteral();
	}

	public String getCausingObjectId() {
		String causeId = this.inconsistency.getCause().getCauseID();
		// When the cause carries no ID, the owning element's ID is used instead, in the same way
		// as getCausingObject.
		if (Util.isEmpty(causeId)) {
			// use owning element instead
			return this.inconsistency.getOwningElement().getId();
		}
		return causeId;
	}

	public GCElementTO getCausingObject() {
		GCElementTO causElm = this.inconsistency.getCause().getCausingElement();

		if (causElm == null) {
			// use owning element instead
			return this.inconsistency.getOwningElement();
		}
		return causElm;
	}

	public String getCausingUser() {
		return this.inconsistency.getAuthor();
	}

	public String getId() {
		return this.inconsistency.getId();
	}

	public ExpandedReferencingStringTO getMessage() {
		GCProblemMetadataTO meta = getProblemMeta(this.inconsistency);
		ExpandedReferencingStringTO ret = TypesMeta.FACTORY.createExpandedReferencingStringTO();
		List<TextFragmentTO> fragments = ret.getFragments();
		List<String> strings = new ArrayList<String>();
		List<Integer> indexes = new ArrayList<Integer>();
		List<GCArgumentTO> arguments = this.inconsistency.getArguments();

		// Without metadata and with two arguments a and b, strings gets three entries and indexes
		// becomes [0, 1], giving: message for <check name> contains:, then "a"; "b" on the next
		// line. With no arguments the message stays empty.
		if (meta == null) {
			// Without meta data the arguments are listed one after another
			int size = arguments.size();

			for (int index = 0; index < size; index++) {
				strings.add(index == 0 ? "message for " + getCheckName() + " contains:\n\"" : "\"; \"");
				indexes.add(index);
			}
			if (size > 0) {
				strings.add("\"");
			}
		} else {
			MessageFormatUtil.splitPattern(meta.getMessageTemplate(), strings, indexes);
		}

		// Each pass appends the literal strings.get(i), then the argument at indexes.get(i); once
		// i runs past the last index, only the trailing literal is added and the loop ends.
		for (int i = 0; i < strings.size(); i++) {
			NameUtil.addSuffix(fragments, strings.get(i));
			if (i >= indexes.size()) {
				break;
			}
			int index = indexes.get(i);
			GCArgumentTO arg = arguments.get(index);

			// Arguments that are neither text nor references add nothing to the message.
			if (arg instanceof GCTextTO) {
				NameUtil.addSuffix(fragments, ((GCTextTO) arg).getText());
			} else if (arg instanceof GCReferencesTO) {
				EList<GCReferenceTO> refs = ((GCReferencesTO) arg).getReferences();
				boolean isSpecial = specialProblem.equals(this.inconsistency.getProblemMetadataID());
				String start = isSpecial ? "" : "(";
				String seperator = isSpecial ? "." : ", ";
				String end = isSpecial ? "" : ")";

				// Several references are wrapped, so A and B become (A, B), or A.B for the special
				// metadata ID; a single reference is added without brackets.
				if (refs.size() > 1) {
					NameUtil.addSuffix(fragments, start);
				}
				for (Iterator<GCReferenceTO> it = refs.iterator(); it.hasNext();) {
					GCReferenceTO ref = it.next();
					TextReferenceTO fragment = createReference(ref);

					fragments.add(fragment);
					if (it.hasNext()) {
						NameUtil.addSuffix(fragments, seperator);
					}
				}
				if (refs.size() > 1) {
					NameUtil.addSuffix(fragments, end);
				}
			}
		}
		return ret;
	}

	/**
	 * Builds a reference fragment whose display text is the element's name and whose tooltip
	 * starts with the element's full name. Every sub ID is recorded. Local sub IDs replace the
	 * display text, joined by spaces, so local sub IDs x and y display as x y. Referenced sub
	 * elements add their full names to the tooltip, each on a new line.
	 */
	private static TextReferenceTO createReference(GCReferenceTO ref) {
		GCElementTO elm = ref.getReferencedElement();
		String id = ref.getReferencedElement().getId();
		TextReferenceTO text = TypesMeta.FACTORY.createTextReferenceTO();

		text.setId(id);
		StringBuilder toolTip = new StringBuilder();
		text.setDisplayText(elm.getName().getDisplayText());
		text.setType(elm.getType());
		toolTip.append(elm.getFullname().getDisplayText());
		text.setVisible(elm.isVisible());
		StringBuilder localIds = new StringBuilder();

		for (GCSubIdTO subIdTo : ref.getSubID()) {
			// A sub ID of neither kind is still recorded, as an empty string.
			String subID = "";
			GCElementTO subElm = null;

			if (subIdTo instanceof GCStringSubIdTO) {
				subID = ((GCStringSubIdTO) subIdTo).getStringID();
			} else if (subIdTo instanceof GCRefSubIdTO) {
				subElm = ((GCRefSubIdTO) subIdTo).getReferencedElement();
				subID = subElm.getId();
			}
			if (IdUtil.isLocalId(subID)) { // Local sub ids replace the display text.
				if (localIds.length() > 0) {
					localIds.append(" ");
				}
				localIds.append(subID);
			}
			text.getSubID().add(subID);
			if (subElm != null) {
				if (toolTip.length() > 0) {
					toolTip.append("\r\n");
				}
				toolTip.append(subElm.getFullname().getDisplayText());
			}
		}
		if (localIds.length() > 0) {
			text.setDisplayText(localIds.toString());
		}
		text.setTooltip(toolTip.toString());
		return text;
	}

	public GCElementTO getOwningElement() {
		return this.inconsistency.getOwningElement();
	}

	public String getOwningEntityFullName() {
		GCElementTO owning = getOwningElement();

		// A missing owning element yields an empty name rather than null.
		if (owning == null) {
			return "";
		}
		return owning.getFullname().getDisplayText();
	}

	public Severity getSeverity() {
		// We need to access the meta data
		GCProblemMetadataTO meta = getProblemMeta(this.inconsistency);
		// Without metadata the severity is null, and getSeverityName then returns null as well.
		if (meta != null) {
			return meta.getSeverity();
		}
		return null;
	}

	public String getSeverityName() {
		if (getSeverity() != null) {
			return EnumPresentation.getLabel(getSeverity());
		}
		return null;
	}

	public String getCheckName() {
		// We need to access the meta data
		GCProblemMetadataTO meta = getProblemMeta(this.inconsistency);
		// An unmatched metadata ID such as 1.2 yields <unknown check 1.2>.
		return meta == null ? String.format("<unknown check %s>", this.inconsistency.getProblemMetadataID()) : meta.getHeading();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Problem)) {
			return false;
		}
		// Equality rests on the ID alone, so two wrappers of separate transfer objects with the
		// same ID are equal.
		return getId().equals(((Problem) obj).getId());
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	public static GCProblemMetadataTO getProblemMeta(GCProblemTO problem) {
		if (problem == null) {
			return null;
		}

		// Linear search in which the first metadata whose ID equals the problem's wins; null means
		// either no match or a null problem.
		List<GCProblemMetadataTO> metas = ProblemManager.getInstance().getProblemMetas();

		for (GCProblemMetadataTO meta : metas) {
			if (meta.getProblemMetadataID().equals(problem.getProblemMetadataID())) {
				return meta;
			}
		}
		return null;
	}
}
