package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.generator.GCAllProblemIDsCTO;
import de.vw.exam.shared.ws1.generator.GCProblemMetadataTO;
import de.vw.exam.shared.ws1.generator.GCProblemsListCTO;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Reports the problems the server found in the model.
 */
public interface GeneratorService {

	/**
	 * @param limit
	 *            the most ids to return, -1 for all
	 */
	GCAllProblemIDsCTO getAllProblemIDs(int limit) throws ExamException, RemoteException;

	/**
	 * @return the problems with the ids; unknown ids are left out
	 */
	GCProblemsListCTO getProblemsByID(List<String> ids) throws ExamException, RemoteException;

	/**
	 * @param ids
	 *            the metadata ids, null for all metadata
	 */
	List<GCProblemMetadataTO> getProblemMetadataByID(List<String> ids) throws ExamException, RemoteException;
}
