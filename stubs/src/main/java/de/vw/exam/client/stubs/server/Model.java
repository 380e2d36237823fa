/*
 * Reads the file in two passes over the root's children: first rights, element trees and metadata,
 * then problems. This way a problem's owner, causing element and references resolve against all
 * elements wherever they stand in the file, and an id that is not found throws. Elements go into
 * the map depth-first, parent before children. Each fullname is the parent's fullname, a dot and
 * the element's name. A missing uuid is a name-based UUID of the id, so it comes out the same on
 * every read.
 */
package de.vw.exam.client.stubs.server;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.InconsistencySolverKind;
import de.vw.exam.shared.ws1.basetypes.Severity;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the model data of the server: the contents of one model file, read with the JDK's
 * DOM parser (DTDs and external entities off). The format is described at the top of the
 * bundle's model.xml. Read once, never changed afterwards.
 */
final class Model {

	/** A model element. */
	static final class Element {
		String id;
		String uuid;
		String name;
		ElementKind kind;
		boolean visible;
		Element parent;
		String fullname;
		final List<Element> children = new ArrayList<Element>();

		/**
		 * @return whether name, kind, parent, uuid or visibility differ
		 */
		boolean differsFrom(Element other) {
			String parentId = parent == null ? null : parent.id;
			String otherParentId = other.parent == null ? null : other.parent.id;
			return !name.equals(other.name) || kind != other.kind || visible != other.visible
					|| !Objects.equals(uuid, other.uuid) || !Objects.equals(parentId, otherParentId);
		}
	}

	/** The kind of a problem. */
	static final class Metadata {
		String id;
		String heading;
		Severity severity;
		InconsistencySolverKind solvableAt;
		String template;
	}

	/** A problem; its arguments are texts or lists of references. */
	static final class Problem {
		String id;
		String metadata;
		Element owner;
		String cause;
		Element causingElement;
		String author;
		long created;
		final List<Argument> arguments = new ArrayList<Argument>();
	}

	/** A text argument (text set) or a references argument (refs filled). */
	static final class Argument {
		String text;
		final List<Ref> refs = new ArrayList<Ref>();
	}

	/** A reference to an element with its sub ids. */
	static final class Ref {
		Element element;
		final List<Sub> subs = new ArrayList<Sub>();
	}

	/** A sub id: given as text (id set) or as an element (element set). */
	static final class Sub {
		String id;
		Element element;
	}

	String project;
	final Set<FunctionalRight> rights = EnumSet.noneOf(FunctionalRight.class);
	/** All elements by id, in file order. */
	final Map<String, Element> elements = new LinkedHashMap<String, Element>();
	final List<Element> roots = new ArrayList<Element>();
	final Map<String, Metadata> metadata = new LinkedHashMap<String, Metadata>();
	final Map<String, Problem> problems = new LinkedHashMap<String, Problem>();

	private Model() {
	}

	/**
	 * Reads the model file.
	 *
	 * @throws IllegalArgumentException
	 *             for a duplicate or unknown element id, an unknown kind, severity, perspective or right
	 * @throws java.time.format.DateTimeParseException
	 *             for a creation date that is not an ISO instant
	 */
	static Model read(File file) throws IOException, SAXException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// reports the errors through the exception only, not on the console as well
		builder.setErrorHandler(new DefaultHandler());
		org.w3c.dom.Element root = builder.parse(file).getDocumentElement();
		Model model = new Model();
		model.project = root.getAttribute("project");
		for (org.w3c.dom.Element child : children(root, null)) {
			switch (child.getTagName()) {
			case "right":
				model.rights.add(FunctionalRight.valueOf(child.getTextContent().trim()));
				break;
			case "element":
				model.roots.add(model.readElement(child, null));
				break;
			case "metadata":
				Metadata meta = new Metadata();
				meta.id = child.getAttribute("id");
				meta.heading = child.getAttribute("heading");
				meta.severity = Severity.valueOf(child.getAttribute("severity"));
				meta.solvableAt = InconsistencySolverKind.valueOf(child.getAttribute("solvableAt"));
				meta.template = child.getAttribute("template");
				model.metadata.put(meta.id, meta);
				break;
			default:
				break;
			}
		}
		for (org.w3c.dom.Element child : children(root, "problem")) {
			Problem problem = model.readProblem(child);
			model.problems.put(problem.id, problem);
		}
		return model;
	}

	private Element readElement(org.w3c.dom.Element node, Element parent) {
		Element element = new Element();
		element.id = node.getAttribute("id");
		element.uuid = node.hasAttribute("uuid") ? node.getAttribute("uuid")
				: UUID.nameUUIDFromBytes(("element " + element.id).getBytes(StandardCharsets.UTF_8)).toString();
		element.name = node.getAttribute("name");
		element.kind = ElementKind.valueOf(node.getAttribute("kind"));
		element.visible = !"false".equals(node.getAttribute("visible"));
		element.parent = parent;
		element.fullname = parent == null ? element.name : parent.fullname + "." + element.name;
		if (elements.put(element.id, element) != null) {
			throw new IllegalArgumentException("Duplicate element id " + element.id);
		}
		for (org.w3c.dom.Element child : children(node, "element")) {
			element.children.add(readElement(child, element));
		}
		return element;
	}

	private Problem readProblem(org.w3c.dom.Element node) {
		Problem problem = new Problem();
		problem.id = node.getAttribute("id");
		problem.metadata = node.getAttribute("metadata");
		if (node.hasAttribute("owner")) {
			problem.owner = element(node.getAttribute("owner"));
		}
		problem.cause = node.getAttribute("cause");
		if (node.hasAttribute("causingElement")) {
			problem.causingElement = element(node.getAttribute("causingElement"));
		}
		problem.author = node.getAttribute("author");
		problem.created = Instant.parse(node.getAttribute("created")).toEpochMilli();
		for (org.w3c.dom.Element child : children(node, null)) {
			Argument argument = new Argument();
			if ("text".equals(child.getTagName())) {
				argument.text = child.getTextContent();
			} else if ("refs".equals(child.getTagName())) {
				for (org.w3c.dom.Element refNode : children(child, "ref")) {
					Ref ref = new Ref();
					ref.element = element(refNode.getAttribute("element"));
					for (org.w3c.dom.Element subNode : children(refNode, "sub")) {
						Sub sub = new Sub();
						if (subNode.hasAttribute("element")) {
							sub.element = element(subNode.getAttribute("element"));
						} else {
							sub.id = subNode.getAttribute("id");
						}
						ref.subs.add(sub);
					}
					argument.refs.add(ref);
				}
			} else {
				continue;
			}
			problem.arguments.add(argument);
		}
		return problem;
	}

	private Element element(String id) {
		Element element = elements.get(id);
		if (element == null) {
			throw new IllegalArgumentException("Unknown element id '" + id + "'");
		}
		return element;
	}

	/**
	 * @return the child elements of the node with the tag, or all child elements for null
	 */
	private static List<org.w3c.dom.Element> children(org.w3c.dom.Element node, String tag) {
		List<org.w3c.dom.Element> result = new ArrayList<org.w3c.dom.Element>();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof org.w3c.dom.Element && (tag == null || tag.equals(child.getNodeName()))) {
				result.add((org.w3c.dom.Element) child);
			}
		}
		return result;
	}
}
