/*
 * Each call reads the volatile model field once, into a local where it loops, so a reload during
 * the call cannot mix two models. The watcher thread compares a stamp of the file's last-modified
 * time and size. On a change it takes the new stamp before reading, so a file that fails to read
 * is retried only after it changes again. After a good read it swaps in the new Model and reports
 * by id: created and modified elements (per differsFrom) first, deleted ones after. Unknown ids
 * give null entries in findById but are skipped by findByUuid and getProblemsByID.
 */
package de.vw.exam.client.stubs.server;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.GeneratorService;
import de.vw.exam.client.rpc.api.ModelerService;
import de.vw.exam.client.rpc.api.notifications.ElementChangedEvent;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.BaseMeta;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.devel.BrowserTOFactory;
import de.vw.exam.shared.ws1.generator.GCAllProblemIDsCTO;
import de.vw.exam.shared.ws1.generator.GCElementTO;
import de.vw.exam.shared.ws1.generator.GCProblemMetadataTO;
import de.vw.exam.shared.ws1.generator.GCProblemTO;
import de.vw.exam.shared.ws1.generator.GCProblemsListCTO;
import de.vw.exam.shared.ws1.generator.GCRefSubIdTO;
import de.vw.exam.shared.ws1.generator.GCReferenceTO;
import de.vw.exam.shared.ws1.generator.GCReferencesTO;
import de.vw.exam.shared.ws1.generator.GCStringSubIdTO;
import de.vw.exam.shared.ws1.generator.GCTextTO;
import de.vw.exam.shared.ws1.types.FullnameTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the model server (the client's connection to it is not rebuilt): answers every
 * call of {@link ExamServer}, {@link ModelerService} and {@link GeneratorService} in-process from
 * one model file (format: see model.xml of this bundle). While running, a daemon thread polls the
 * file (every {@code exam.model.poll} ms, default 1000); when it changed, the file is read again
 * and the elements created, modified and deleted are told to {@link ElementChangedNotifier}. A
 * file that cannot be read keeps the model read before. Every call returns new transfer objects.
 */
public class ModelFileServer implements ExamServer, ModelerService, GeneratorService {

	private final File file;
	private volatile Model model;
	private volatile boolean running;
	private Object stamp;

	/**
	 * Reads the model file; {@link #start()} connects.
	 *
	 * @throws Exception
	 *             when the file cannot be read or is not a valid model
	 */
	public ModelFileServer(File file) throws Exception {
		this.file = file;
		this.stamp = stamp();
		this.model = Model.read(file);
	}

	/**
	 * Connects: starts watching the model file.
	 */
	public void start() {
		running = true;
		Thread watcher = new Thread(this::watch, "Model file watcher");
		watcher.setDaemon(true);
		watcher.start();
	}

	/**
	 * Disconnects: stops watching the model file.
	 */
	public void stop() {
		running = false;
	}

	/**
	 * @return the model file
	 */
	public File getModelFile() {
		return file;
	}

	/**
	 * @return the name of the workspace project of the model
	 */
	public String getProjectName() {
		return model.project;
	}

	@Override
	public boolean isConnected() {
		return running;
	}

	@Override
	public ModelerService modeler() {
		return this;
	}

	@Override
	public GeneratorService generator() {
		return this;
	}

	@Override
	public Set<FunctionalRight> getFunctionalRights() {
		return EnumSet.copyOf(model.rights);
	}

	// ---- modeler

	@Override
	public List<BrowserElementTO> findById(List<String> ids) {
		Model m = model;
		List<BrowserElementTO> result = new ArrayList<BrowserElementTO>();
		for (String id : ids) {
			result.add(browserTO(m.elements.get(id)));
		}
		return result;
	}

	@Override
	public BrowserElementTO findById(String id) {
		return browserTO(model.elements.get(id));
	}

	@Override
	public List<BrowserElementTO> findByUuid(List<String> uuids) {
		Model m = model;
		List<BrowserElementTO> result = new ArrayList<BrowserElementTO>();
		for (String uuid : uuids) {
			for (Model.Element element : m.elements.values()) {
				if (uuid != null && uuid.equals(element.uuid)) {
					result.add(browserTO(element));
				}
			}
		}
		return result;
	}

	@Override
	public FullnameTO getFullname(ModelElementTO element) {
		Model.Element found = model.elements.get(element.getId());
		return found == null ? null : fullname(found);
	}

	@Override
	public List<BrowserElementTO> getRootElements() {
		return browserTOs(model.roots);
	}

	@Override
	public List<BrowserElementTO> getChildren(ModelElementTO parent) {
		Model.Element found = model.elements.get(parent.getId());
		return browserTOs(found == null ? new ArrayList<Model.Element>() : found.children);
	}

	@Override
	public BrowserElementTO getParent(ModelElementTO element) {
		Model.Element found = model.elements.get(element.getId());
		return found == null ? null : browserTO(found.parent);
	}

	@Override
	public List<BrowserElementTO> findByKinds(Collection<ElementKind> kinds) {
		List<Model.Element> found = new ArrayList<Model.Element>();
		for (Model.Element element : model.elements.values()) {
			if (kinds.contains(element.kind)) {
				found.add(element);
			}
		}
		return browserTOs(found);
	}

	// ---- generator

	@Override
	public GCAllProblemIDsCTO getAllProblemIDs(int limit) {
		GCAllProblemIDsCTO cto = new GCAllProblemIDsCTO();
		for (String id : model.problems.keySet()) {
			if (limit >= 0 && cto.getProblemIds().size() >= limit) {
				break;
			}
			cto.getProblemIds().add(id);
		}
		cto.setProblemGenerationInProgress(false);
		return cto;
	}

	@Override
	public GCProblemsListCTO getProblemsByID(List<String> ids) {
		Model m = model;
		GCProblemsListCTO cto = new GCProblemsListCTO();
		for (String id : ids) {
			Model.Problem problem = m.problems.get(id);
			if (problem != null) {
				cto.getProblems().add(problemTO(problem));
			}
		}
		return cto;
	}

	@Override
	public List<GCProblemMetadataTO> getProblemMetadataByID(List<String> ids) {
		Model m = model;
		List<GCProblemMetadataTO> result = new ArrayList<GCProblemMetadataTO>();
		for (Model.Metadata meta : m.metadata.values()) {
			if (ids == null || ids.contains(meta.id)) {
				GCProblemMetadataTO to = new GCProblemMetadataTO();
				to.setProblemMetadataID(meta.id);
				to.setHeading(meta.heading);
				to.setSeverity(meta.severity);
				to.setCanBeSolvedAt(meta.solvableAt);
				to.setMessageTemplate(meta.template);
				result.add(to);
			}
		}
		return result;
	}

	// ---- transfer objects

	private static List<BrowserElementTO> browserTOs(List<Model.Element> elements) {
		List<BrowserElementTO> result = new ArrayList<BrowserElementTO>();
		for (Model.Element element : elements) {
			result.add(browserTO(element));
		}
		return result;
	}

	private static BrowserElementTO browserTO(Model.Element element) {
		if (element == null) {
			return null;
		}
		BrowserElementTO to = BrowserTOFactory.create(element.kind);
		to.setId(element.id);
		to.setUuid(element.uuid);
		to.setName(name(element));
		to.setFullname(fullname(element));
		to.setVisible(element.visible);
		return to;
	}

	private static GCElementTO gcElementTO(Model.Element element) {
		if (element == null) {
			return null;
		}
		GCElementTO to = new GCElementTO();
		to.setId(element.id);
		to.setName(name(element));
		to.setType(element.kind);
		to.setFullname(fullname(element));
		to.setVisible(element.visible);
		return to;
	}

	private static GCProblemTO problemTO(Model.Problem problem) {
		GCProblemTO to = new GCProblemTO();
		to.setId(problem.id);
		to.setProblemMetadataID(problem.metadata);
		to.setOwningElement(gcElementTO(problem.owner));
		to.getCause().setCauseID(problem.cause);
		to.getCause().setCausingElement(gcElementTO(problem.causingElement));
		to.setAuthor(problem.author);
		to.setCreationDate(problem.created);
		for (Model.Argument argument : problem.arguments) {
			if (argument.text != null) {
				GCTextTO text = new GCTextTO();
				text.setText(argument.text);
				to.getArguments().add(text);
				continue;
			}
			GCReferencesTO refs = new GCReferencesTO();
			for (Model.Ref ref : argument.refs) {
				GCReferenceTO refTO = new GCReferenceTO();
				refTO.setReferencedElement(gcElementTO(ref.element));
				for (Model.Sub sub : ref.subs) {
					if (sub.element != null) {
						GCRefSubIdTO subTO = new GCRefSubIdTO();
						subTO.setReferencedElement(gcElementTO(sub.element));
						refTO.getSubID().add(subTO);
					} else {
						GCStringSubIdTO subTO = new GCStringSubIdTO();
						subTO.setStringID(sub.id);
						refTO.getSubID().add(subTO);
					}
				}
				refs.getReferences().add(refTO);
			}
			to.getArguments().add(refs);
		}
		return to;
	}

	private static NameTO name(Model.Element element) {
		NameTO name = TypesMeta.FACTORY.createNameTO();
		name.setDisplayText(element.name);
		return name;
	}

	private static FullnameTO fullname(Model.Element element) {
		FullnameTO fullname = TypesMeta.FACTORY.createFullnameTO();
		fullname.setDisplayText(element.fullname);
		return fullname;
	}

	private static ModelElementTO modelElementTO(Model.Element element) {
		ModelElementTO to = BaseMeta.FACTORY.createModelElementTO();
		to.setId(element.id);
		to.setName(name(element));
		to.setType(element.kind);
		return to;
	}

	// ---- watching the file

	private void watch() {
		long interval = Long.getLong("exam.model.poll", 1000);
		while (running) {
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				return;
			}
			Object now = stamp();
			if (running && !now.equals(stamp)) {
				stamp = now;
				reload();
			}
		}
	}

	/**
	 * @return the last-modified time and size of the file, empty when it cannot be read
	 */
	private Object stamp() {
		try {
			BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
			return List.of(attributes.lastModifiedTime(), attributes.size());
		} catch (IOException e) {
			return List.of();
		}
	}

	private void reload() {
		Model fresh;
		try {
			fresh = Model.read(file);
		} catch (Exception e) {
			Log.logger(this).error("Cannot read the model file " + file + "; the model stays as it was.", e);
			return;
		}
		Model old = model;
		model = fresh;
		for (Model.Element element : fresh.elements.values()) {
			Model.Element before = old.elements.get(element.id);
			if (before == null) {
				ElementChangedNotifier.notifyElementCreated(new ElementChangedEvent(modelElementTO(element)));
			} else if (element.differsFrom(before)) {
				ElementChangedNotifier.notifyElementModified(new ElementChangedEvent(modelElementTO(element)));
			}
		}
		for (Model.Element element : old.elements.values()) {
			if (!fresh.elements.containsKey(element.id)) {
				ElementChangedNotifier.notifyElementDeleted(new ElementChangedEvent(modelElementTO(element)));
			}
		}
	}
}
