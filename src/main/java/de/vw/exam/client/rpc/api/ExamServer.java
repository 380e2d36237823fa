/*
 * Describes the connected model server: its connection state, its modeler and generator services,
 * and the current user's functional rights, as reached through ExamServerRepo.
 */
package de.vw.exam.client.rpc.api;

import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.util.Set;

/**
 * The model server the client is connected to.
 */
public interface ExamServer {

	boolean isConnected();

	/**
	 * @return the service that reads the model elements
	 */
	ModelerService modeler();

	/**
	 * @return the service that reports the problems found in the model
	 */
	GeneratorService generator();

	/**
	 * @return the functional rights of the connected user
	 */
	Set<FunctionalRight> getFunctionalRights();
}
