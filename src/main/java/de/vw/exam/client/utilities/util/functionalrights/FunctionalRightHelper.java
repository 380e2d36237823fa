/*
 * Checks a functional right against the server that is currently registered.
 */
package de.vw.exam.client.utilities.util.functionalrights;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.types.FunctionalRight;

/**
 * Answers whether the connected user has a functional right.
 */
public final class FunctionalRightHelper {

	private FunctionalRightHelper() {
	}

	/**
	 * @return whether a connected server is registered and grants the user the right
	 */
	public static boolean hasFunctionalRight(FunctionalRight right) {
		ExamServer server = ExamServerRepo.INSTANCE.get();
		// The short-circuit order matters: a missing or disconnected server gives false before its
		// rights are asked for.
		return server != null && server.isConnected() && server.getFunctionalRights().contains(right);
	}
}
