package com.ixvetec.server.requests;

import com.ixvetec.error.AppError;

/**
 * Queues requests by priority and runs them in background tasks.
 */
public interface IServerRequestScheduler {

	/**
	 * Request priorities, lowest first: the ordinal is the priority level.
	 */
	enum Priority {
		/**
		 * Order matters: the ordinal is the level, so inserting or moving a value shifts every
		 * priority above it.
		 */
		UNDEFINED, NORMAL, RETRY, URGENT, VERY_URGENT;

		public static Priority getByOrdinal(int ordinal) {
			// Throws ArrayIndexOutOfBoundsException for an ordinal outside 0 to 4.
			return values()[ordinal];
		}
	}

	<T> void enqueueRequest(IServerRequest<T> serverRequest, ServerRequestParams serverRequestParams,
			IServerRequest.ServerRequestListener<T> listener, Object owner, Priority requestPriority);

	void cancelAllRequests();

	void cancelRequestsFor(Object owner);

	void cancelAllRequestsWithFail(AppError error);

	void cancelRequestsWithFailFor(Object owner, AppError error);

	int incrementPriorityThresholdCounter(Priority priority);

	int decrementPriorityThresholdCounter(Priority priority);

	void cleanPriorityThreshold();

	Priority getPriorityThreshold();

	void setMaxConcurrentTasks(int maxConcurrentTasks);

	int getMaxConcurrentTasks();

	int getPendingRequestsCount();

	int getRunningRequestsCount();

	/** Stops starting pending requests until resume(). */
	void haltNewRequests();

	/** Marks every queued and running request to be retried if it fails. */
	void flagAllForRetry();

	void resume();
}
