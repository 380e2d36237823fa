package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.types.FullnameTO;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * Reads the model elements of the server.
 */
public interface ModelerService {

	/**
	 * @return the element of each id, in the order of the ids; null for an unknown id
	 */
	List<BrowserElementTO> findById(List<String> ids) throws ExamException, RemoteException;

	/**
	 * @return the element with the id, or null
	 */
	BrowserElementTO findById(String id) throws ExamException, RemoteException;

	/**
	 * @return the elements with the uuids; unknown uuids are left out
	 */
	List<BrowserElementTO> findByUuid(List<String> uuids) throws ExamException, RemoteException;

	/**
	 * @return the full name of the element, or null when the server does not know it
	 */
	FullnameTO getFullname(ModelElementTO element) throws ExamException, RemoteException;

	/**
	 * @return the elements at the top of the model
	 */
	List<BrowserElementTO> getRootElements() throws ExamException, RemoteException;

	/**
	 * @return the elements directly below the element
	 */
	List<BrowserElementTO> getChildren(ModelElementTO parent) throws ExamException, RemoteException;

	/**
	 * @return the element directly above the element, null for the elements at the top
	 */
	BrowserElementTO getParent(ModelElementTO element) throws ExamException, RemoteException;

	/**
	 * @return every element of one of the kinds
	 */
	List<BrowserElementTO> findByKinds(Collection<ElementKind> kinds) throws ExamException, RemoteException;
}
