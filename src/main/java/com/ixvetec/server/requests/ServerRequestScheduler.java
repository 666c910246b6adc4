package com.ixvetec.server.requests;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class ServerRequestScheduler implements IServerRequestScheduler {

    private static String TAG = ServerRequestScheduler.class.getSimpleName();
    private static int DEFAULT_MAX_PENDING_REQUESTS = 20;
    private static int DEFAULT_MAX_CONCURRENT_TASKS = 5;
    private static int PRIORITY_COUNTER_MAX_WARNING = DEFAULT_MAX_PENDING_REQUESTS;
    private static int PRIORITY_RETRY_ORDINAL = Priority.RETRY.ordinal();
    private static int PRIORITY_URGENT_ORDINAL = Priority.URGENT.ordinal();

    //The maximum of simultaneous background tasks
    private int maxConcurrentTasks;
    //The maximum of requests waiting to be executed
    private int maxPendingRequests;
    //The Request tasks to be run
    private PriorityQueue<ServerRequestTaskParams> pendingRequestsQueue;
    //Number of tasks running in background
    private int runningTasksCount;
    //The map of the executing tasks keyed by the given AsyncServerRequestTask
    private HashMap<AsyncServerRequestTask, ServerRequestTaskParams> runningTasks;
    //Priority threshold counters used to control when requests will be really executed
    private int[] priorityThresholdCounters;
    //Priority threshold is the lowest level of priority to allow requests to be executed
    private int priorityThresholdOrdinal;
    //While suspended, pending requests are not started
    private boolean suspended = false;


    public ServerRequestScheduler(int maxConcurrentTasks, int maxPendingRequests) {
        this.maxConcurrentTasks = maxConcurrentTasks;
        this.maxPendingRequests = maxPendingRequests;
        this.pendingRequestsQueue = new PriorityQueue<ServerRequestTaskParams>(
                this.maxPendingRequests, new PriorityComparator());
        this.runningTasksCount = 0;
        this.runningTasks = new HashMap<AsyncServerRequestTask, ServerRequestTaskParams>();
        // There is one counter per Priority value, indexed by its ordinal.
        this.priorityThresholdCounters = new int[Priority.values().length];
        this.cleanPriorityThreshold();
    }

    public ServerRequestScheduler() {
        this(DEFAULT_MAX_CONCURRENT_TASKS, DEFAULT_MAX_PENDING_REQUESTS);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ixvetec.server.requests.IServerRequestScheduler#enqueueRequest(IServerRequest
     * <T>,ServerRequestParams, ServerRequestListener<T>, Object, Priority)
     */
    @Override
    public <T> void enqueueRequest(IServerRequest<T> serverRequest, ServerRequestParams serverRequestParams, IServerRequest.ServerRequestListener<T> listener, Object owner, Priority requestPriority) {
        //Wrap the received data into a task parameter
        ServerRequestTaskParams taskParams = new ServerRequestTaskParams(
                serverRequest, serverRequestParams, listener, owner, requestPriority
                .ordinal(), 0, SystemClock.elapsedRealtime());
        //Enqueue it!
        this.enqueueRequest(taskParams);
    }

    /* (non-Javadoc)
     * @see com.ixvetec.server.requests.IServerRequestScheduler#cancelAllRequests()
     */
    @Override
    public void cancelAllRequests() {
        Log.d(TAG, "cancelAllRequests()");
        this.cancelAllRequests(null);
    }

    /* (non-Javadoc)
     * @see com.ixvetec.server.requests.IServerRequestScheduler#cancelRequestsFor(java.lang.Object)
     */
    @Override
    public void cancelRequestsFor(Object owner) {
        Log.d(TAG, "cancelRequestsFor(Object owner) owner=" + owner);
        this.cancelRequestsFor(owner, null);
    }

    /* (non-Javadoc)
     * @see com.ixvetec.server.requests.IServerRequestScheduler#cancelAllRequestsWithFail(com.ixvetec.error.AppError)
     */
    @Override
    public void cancelAllRequestsWithFail(AppError error) {
        Log.d(TAG, "cancelAllRequestsWithFail(AppError error) error=" + error);
        this.cancelAllRequests(error);
    }

    /* (non-Javadoc)
     * @see com.ixvetec.server.requests.IServerRequestScheduler#cancelRequestsWithFailFor(java.lang.Object, com.ixvetec.error.AppError)
     */
    @Override
    public void cancelRequestsWithFailFor(Object owner, AppError error) {
        Log.d(TAG, "cancelRequestsWithFailFor(Object owner, AppError error) owner=" + owner + " error=" + error);
        this.cancelRequestsFor(owner, error);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixvetec.server.requests.IServerRequestScheduler#
     * incrementPriorityThresholdCounter(Priority)
     */
    @Override
    public int incrementPriorityThresholdCounter(Priority priority) {
        return incrementPriorityThresholdCounter(priority.ordinal());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixvetec.server.requests.IServerRequestScheduler#
     * decrementPriorityThresholdCounter(Priority)
     */
    @Override
    public int decrementPriorityThresholdCounter(Priority priority) {
        return decrementPriorityThresholdCounter(priority.ordinal());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixvetec.server.requests.IServerRequestScheduler#
     * cleanPriorityThreshold()
     */
    @Override
    public void cleanPriorityThreshold() {
        Log.d(TAG, "cleanPriorityThresholdToExecute()");
        // UNDEFINED is used as the lowest threshold, assumed here to let every priority pass.
        this.priorityThresholdOrdinal = Priority.UNDEFINED.ordinal();
        this.cleanPriorityThresholdCounters();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixvetec.server.requests.IServerRequestScheduler#
     * getPriorityThreshold()
     */
    @Override
    public Priority getPriorityThreshold() {
        return Priority.getByOrdinal(this.priorityThresholdOrdinal);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ixvetec.server.requests.IServerRequestScheduler#setMaxConcurrentTasks
     * (int)
     */
    @Override
    public void setMaxConcurrentTasks(int maxConcurrentTasks) {
        Log.d(TAG, "setMaxConcurrentTasks(int maxConcurrentTasks) maxConcurrentTasks=" + maxConcurrentTasks);
        this.maxConcurrentTasks = maxConcurrentTasks;
        // Raising the limit starts at most one extra pending request right away.
        this.processPendingRequests();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ixvetec.server.requests.IServerRequestScheduler#getMaxConcurrentTasks
     * ()
     */
    @Override
    public int getMaxConcurrentTasks() {
        return this.maxConcurrentTasks;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ixvetec.server.requests.IServerRequestScheduler#getPendingRequestsCount
     * ()
     */
    @Override
    public int getPendingRequestsCount() {
        return this.pendingRequestsQueue.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ixvetec.server.requests.IServerRequestScheduler#getRunningRequestsCount
     * ()
     */
    @Override
    public int getRunningRequestsCount() {
        return this.runningTasksCount;
    }

    /**
     * This method has the main Logic responsible to run the requests.
     *
     * @param taskParams The parameters to be used to build the task.
     */
    private void enqueueRequest(ServerRequestTaskParams taskParams) {
        // The overflow check comes before any threshold counting, so a rejected request never
        // increments a counter. Rejection fails this request and every queued and running one,
        // then resets the threshold and the counters.
        if (this.pendingRequestsQueue.size() >= this.maxPendingRequests) {
            Log.d(TAG, "enqueueRequest(ServerRequestTaskParams taskParams) - TOO_MANY_PENDING_REQUESTS_ERROR_CODE");
            //We have too many pending requests to be take care!
            AppError error = new AppError(
                    ErrorCodes.TOO_MANY_PENDING_REQUESTS_ERROR_CODE);
            //Notify and cancel the current request
            this.notifyCancel(error, taskParams);
            //Notify and cancel all requests
            this.cancelAllRequestsWithFail(error);
            // The reset is needed because the cancelled running tasks may still reach finalizeTask
            // and decrement counters. Starting again from zero lets those decrements hit the clamp
            // rather than leaving the threshold stuck high.
            this.cleanPriorityThreshold();
        } else {

            // Only URGENT-or-higher requests take part in the threshold counting. finalizeTask
            // decrements under the same condition, so each counted request is uncounted exactly
            // once when its task ends.
            final int priorityOrdinal = taskParams.priorityOrdinal;
            if (priorityOrdinal >= PRIORITY_URGENT_ORDINAL) {
                this.incrementPriorityThresholdCounter(priorityOrdinal);
            }

            //If not, proceed with the execution of the request or enqueue it
            if (priorityOrdinal >= this.priorityThresholdOrdinal
                    && this.runningTasksCount < this.getMaxConcurrentTasks()) {
                Log.d(TAG, "enqueueRequest(ServerRequestTaskParams taskParams) - executing request ...");
                this.executeAsyncTask(taskParams);
            } else {
                Log.d(TAG, "enqueueRequest(ServerRequestTaskParams taskParams) - queueing request as pending");
                this.pendingRequestsQueue.add(taskParams);
            }
        }
    }

    /**
     * Executes the top pending request if there is a free task slot, the
     * scheduler is not suspended and the request priority reaches the threshold.
     */
    private void processPendingRequests() {

        // Only one pending request is started per call. Each finished task calls this again, so
        // the queue drains one request per completed slot.
        if (this.runningTasksCount < this.getMaxConcurrentTasks() && !this.suspended) {
            //Get the top pending request in list (may be null)
            ServerRequestTaskParams taskParams = this.pendingRequestsQueue.peek();

            //Execute a pending request only if its priority is equal or greater that the threshold
            if (taskParams != null && taskParams.priorityOrdinal >= this.priorityThresholdOrdinal) {
                Log.d(TAG, "processPendingRequests() - executing request ...");
                taskParams = this.pendingRequestsQueue.poll();
                this.executeAsyncTask(taskParams);
            }
        }

    }

    /**
     * Created and executes the AsyncServerRequestTask passing the required
     * parameters
     *
     * @param taskParams
     */
    private void executeAsyncTask(ServerRequestTaskParams taskParams) {

        //Start an new background processing as from now for this owner
        AsyncServerRequestTask asyncTask = new AsyncServerRequestTask();
        // The task is registered in runningTasks immediately after execute(). Its completion
        // callbacks arrive later on the main thread, so finalizeTask will find the entry. This
        // relies on every scheduler call being made from the main thread.
        asyncTask.execute(taskParams);
        this.runningTasksCount++;
        //Keep the asyncTask reference to be able to list and cancel them later
        this.runningTasks.put(asyncTask, taskParams);
    }

    /**
     * The method called when a task is finished
     */
    private void finalizeTask(AsyncServerRequestTask asyncServerRequestTask) {
        Log.d(TAG, "finalizeTask(...)");
        // AsyncTask may report a task cancelled just as its thread starts it twice; only the first
        // report frees the slot.
        if (!this.runningTasks.containsKey(asyncServerRequestTask)) {
            return;
        }
        //Remove the task reference from the list of the executing tasks
        this.runningTasksCount--;
        // runningTasksCount is kept separately from runningTasks.size(). Both must change together
        // here and in executeAsyncTask, or the slot accounting drifts.
        ServerRequestTaskParams taskParams = this.runningTasks.remove(asyncServerRequestTask);

        //If the priority level of this task is URGENT or higher,
        //we have to decrement the priority threshold counters to execute
        int priority = taskParams.priorityOrdinal;
        if (priority >= PRIORITY_URGENT_ORDINAL) {
            this.decrementPriorityThresholdCounter(priority);
        }

        //The scheduler verifies if there is more requests to be run
        this.processPendingRequests();
    }

    /**
     * Enqueues a failed request again with at least RETRY priority.
     *
     * @param taskParams The parameters to be used to build the task.
     */
    private void retryRequest(ServerRequestTaskParams taskParams) {
        Log.d(TAG, "retryRequest(ServerRequestTaskParams taskParams)");
        // retryCount increases before re-enqueueing. onRequestTaskFinished stops automatic retries
        // once it reaches 10.
        taskParams.retryCount++;

        //Requests tagged to be retried will be set to priority RETRY
        //for ensuring that they will be processed before
        //new Requests will be allowed to be executed
        if (taskParams.priorityOrdinal < PRIORITY_RETRY_ORDINAL) {
            taskParams.priorityOrdinal = PRIORITY_RETRY_ORDINAL;
        }

        //Proceed with the execution of the request or enqueue it
        this.enqueueRequest(taskParams);
    }

    /**
     * The callback method called when the task is executed
     *
     * @param asyncServerRequestTask     The request task itself
     * @param serverRequestTaskresponse The Response received from the request
     */
    protected void onRequestTaskFinished(AsyncServerRequestTask asyncServerRequestTask, ServerRequestTaskResponse serverRequestTaskresponse) {
        Log.d(TAG, "onRequestTaskFinished(...)");
        AppError error;
        // An exception thrown by execute() is reported as a connection error. Otherwise the error,
        // if any, comes from the response itself.
        if (serverRequestTaskresponse.exception != null) {
            error = new AppError(ErrorCodes.CONNECTION_ERROR_CODE,
                    serverRequestTaskresponse.exception);
            Log.d(TAG, "Exception proccessing request", serverRequestTaskresponse.exception);
        } else {
            error = serverRequestTaskresponse.serverRequestResponse.getError();
        }

        ServerRequestTaskParams taskParams = serverRequestTaskresponse.taskParams;
        if (error != null) {
            IErrorInterceptor errorInterceptor = RequestServicesManager.getErrorInterceptor();
            //It is necessary to retry the current failed request? Then the retried request's own
            //result goes to the interceptor and the listener.
            if (taskParams.retry && taskParams.retryCount < ServerRequest.DEFAULT_MAX_NUMBER_OF_RETRIES) {
                if (this.suspended) {
                    //Scheduler is suspended, requeue the request as pending without counting a retry
                    if (taskParams.priorityOrdinal >= PRIORITY_URGENT_ORDINAL) {
                        this.incrementPriorityThresholdCounter(taskParams.priorityOrdinal);
                    }
                    this.pendingRequestsQueue.add(taskParams);
                } else {
                    this.retryRequest(taskParams);
                }
            } else if (errorInterceptor != null) {
                // The interceptor's decision selects between failing, cancelling or retrying. Any
                // other value leaves the listener un-notified.
                switch (errorInterceptor.handleError(error,
                        taskParams.serverRequest,
                        taskParams.serverRequestParams,
                        taskParams.retryCount)) {
                    case FAIL:
                        taskParams.serverRequest.onError(taskParams.serverRequestParams,
                                taskParams.listener, error);
                        break;
                    case CANCEL:
                        taskParams.serverRequest.onCanceled(
                                taskParams.serverRequestParams,
                                taskParams.listener);
                        break;
                    case RETRY:
                        retryRequest(taskParams);
                        break;
                }
            } else {
                taskParams.serverRequest.onError(taskParams.serverRequestParams,
                        taskParams.listener, error);
            }


        } else {
            //The request executed and finished successfully
            long currentTime = SystemClock.elapsedRealtime();
            Log.d(TAG, "Request completed successfully - total time (milliseconds)=" + (currentTime - taskParams.requestTime));
            taskParams.serverRequest.onSuccess(taskParams.serverRequestParams,
                    taskParams.listener, serverRequestTaskresponse.serverRequestResponse.getContent());
        }

        // The task is finalized after the listener callbacks, whatever the outcome. This frees the
        // slot and starts the next pending request.
        this.finalizeTask(asyncServerRequestTask);
    }

    /**
     * The callback method called when the task is cancelled
     *
     * @param asyncServerRequestTask
     */
    protected void onRequestTaskCancelled(AsyncServerRequestTask asyncServerRequestTask) {
        Log.d(TAG, "onRequestTaskCancelled(...)");
        // Cancelled tasks still release their slot and their threshold count. Listeners are not
        // notified here, because the cancel paths already call notifyCancel.
        this.finalizeTask(asyncServerRequestTask);
    }

    private void cleanPriorityThresholdCounters() {
        Arrays.fill(this.priorityThresholdCounters, 0);
    }

    private int decrementPriorityThresholdCounter(int priority) {
        int counter = --this.priorityThresholdCounters[priority];
        if (counter <= 0) {
            // A negative counter means decrements outnumbered increments. It is clamped to 0 so
            // later increments start from a sane base.
            if (counter < 0) {
                this.priorityThresholdCounters[priority] = 0;
                Log.w(TAG, "Priority threshold counter is less than zero (priority="
                        + Priority.getByOrdinal(priority)
                        + "). Possibly calls to incrementPriorityThresholdCounter and decrementPriorityThresholdCounter methods are not balanced");
                counter = 0;
            }

            // The threshold only drops when the counter that just reached zero belongs to the
            // current threshold level. It then falls to the highest ordinal at or below it whose
            // counter is still positive, or to 0. Example: with counters URGENT=0 and RETRY=2 and
            // the threshold at URGENT, the threshold moves to RETRY.
            if (priority == this.priorityThresholdOrdinal) {
                //Set the priority threshold to the highest priority with a counter greater that zero
                int i = priority;
                while (i > 0 && this.priorityThresholdCounters[i] == 0) {
                    i--;
                }
                this.priorityThresholdOrdinal = i;
            }

        }
        return counter;
    }

    private int incrementPriorityThresholdCounter(int priority) {
        // The threshold only ever rises here. Once a request with a higher ordinal is counted,
        // requests below that ordinal stay pending until its counter drains.
        if (priority > this.priorityThresholdOrdinal) {
            this.priorityThresholdOrdinal = priority;
        }
        int counter = ++this.priorityThresholdCounters[priority];
        if (counter > PRIORITY_COUNTER_MAX_WARNING) {
            Log.w(TAG, "Priority threshold counter too hight (priority="
                    + Priority.getByOrdinal(priority) + " counter="+counter+"). Possibly calls to incrementPriorityThresholdCounter and decrementPriorityThresholdCounter methods are not balanced");
        }
        return counter;
    }

    /**
     * Pending requests are cleared first, so freeing slots for cancelled running tasks cannot
     * start queued requests that are about to be cancelled.
     */
    private void cancelAllRequests(AppError error) {
        this.cancelAllPendingRequests(error);
        this.cancelAllRunningRequests(error);
    }

    private void cancelAllRunningRequests(AppError error) {
        ArrayList<ServerRequestTaskParams> canceledRequests = new ArrayList<ServerRequestTaskParams>();
        ArrayList<AsyncServerRequestTask> canceledTasks = new ArrayList<AsyncServerRequestTask>();
        // The entries are copied before cancel(true) is called. Cancellation leads to onCancelled,
        // which removes entries from runningTasks.
        for (Map.Entry<AsyncServerRequestTask, ServerRequestTaskParams> entry : this.runningTasks
                .entrySet()) {
            canceledTasks.add(entry.getKey());
            canceledRequests.add(entry.getValue());
        }

        //Cancel all the canceledTasks running asynchronously
        for (AsyncServerRequestTask task : canceledTasks) {
            task.cancel(true);
        }
        this.notifyCancel(error, canceledRequests);
    }

    private void cancelAllPendingRequests(AppError error) {
        //Copy the pending requests queue into an Array List
        ArrayList<ServerRequestTaskParams> canceledRequests = new ArrayList<ServerRequestTaskParams>();
        for (ServerRequestTaskParams taskParams : this.pendingRequestsQueue) {
            canceledRequests.add(taskParams);
            if (taskParams.priorityOrdinal >= PRIORITY_URGENT_ORDINAL) {
                this.decrementPriorityThresholdCounter(taskParams.priorityOrdinal);
            }
        }

        //Clear the pending requests queue
        this.pendingRequestsQueue.clear();
        this.notifyCancel(error, canceledRequests);
    }

    /**
     * Pending requests are removed first for the same reason as in cancelAllRequests.
     */
    private void cancelRequestsFor(Object owner, AppError error) {
        this.cancelPendingRequestsFor(owner, error);
        this.cancelRunningRequestsFor(owner, error);
    }

    private void cancelRunningRequestsFor(Object owner, AppError error) {
        if (owner != null) {
            ArrayList<ServerRequestTaskParams> canceledRequests = new ArrayList<ServerRequestTaskParams>();
            ArrayList<AsyncServerRequestTask> canceledTasks = new ArrayList<AsyncServerRequestTask>();


            //Collect all the running tasks whose owner matches
            for (Map.Entry<AsyncServerRequestTask, ServerRequestTaskParams> entry : this.runningTasks
                    .entrySet()) {
                //If owner matches the extract the key
                ServerRequestTaskParams taskParams = entry.getValue();
                // Owners are matched by identity (==), not equals(). A null owner cancels nothing.
                if (taskParams.owner == owner) {
                    canceledTasks.add(entry.getKey());
                    canceledRequests.add(taskParams);
                }
            }

            //Cancel all the canceledTasks running asynchronously
            for (AsyncServerRequestTask task : canceledTasks) {
                task.cancel(true);
            }
            this.notifyCancel(error, canceledRequests);
        }
    }

    private void cancelPendingRequestsFor(Object owner, AppError error) {
        if (owner != null) {
            //Pending requests of the owner that are removed from the queue
            ArrayList<ServerRequestTaskParams> canceledRequests = new ArrayList<ServerRequestTaskParams>();


            // The iterator's remove() is used so entries can be dropped from the PriorityQueue
            // while walking it.
            Iterator<ServerRequestTaskParams> it = this.pendingRequestsQueue.iterator();
            while (it.hasNext()) {
                ServerRequestTaskParams taskParams = it.next();
                //If owner matches the add to the canceledRequests list and remove it from
                //pendingRequestsQueue
                if (taskParams.owner == owner) {
                    it.remove();
                    canceledRequests.add(taskParams);
                    if (taskParams.priorityOrdinal >= PRIORITY_URGENT_ORDINAL) {
                        this.decrementPriorityThresholdCounter(taskParams.priorityOrdinal);
                    }
                }
            }

            this.notifyCancel(error, canceledRequests);
        }
    }

    private void notifyCancel(AppError error, List<ServerRequestTaskParams> taskParamsList) {
        Log.d(TAG, "notifyCancel(AppError error, List<>) -- canceled requests quantity =" + taskParamsList.size() + " error=" + error);
        for (ServerRequestTaskParams taskParams : taskParamsList) {
            this.notifyCancel(error, taskParams);
        }
    }

    /**
     * A null error means a plain cancellation and triggers onCanceled. A non-null error is
     * reported through onError.
     */
    private void notifyCancel(AppError error, ServerRequestTaskParams taskParams) {
        IServerRequest<?> serverRequest = taskParams.serverRequest;
        //Perform callbacks offering the error information or canceled to the listener
        if (error != null) {
            serverRequest.onError(taskParams.serverRequestParams,
                    taskParams.listener, error);
        } else {
            serverRequest.onCanceled(taskParams.serverRequestParams,
                    taskParams.listener);
        }
    }

    /**
     * Helper class to be used as tasks parameters
     */
    private static class ServerRequestTaskParams {
        protected IServerRequest<?> serverRequest;
        protected ServerRequestParams serverRequestParams;
        protected Object owner;
        protected int priorityOrdinal;
        protected boolean retry;
        protected int retryCount;
        protected long requestTime;
        protected IServerRequest.ServerRequestListener<?> listener;

        public ServerRequestTaskParams(
                IServerRequest<?> serverRequest,
                ServerRequestParams serverRequestParams, IServerRequest.ServerRequestListener<?> listener, Object owner,
                int priority, int retryCount, long requestTime) {
            this.serverRequest = serverRequest;
            this.serverRequestParams = serverRequestParams;
            this.owner = owner;
            this.priorityOrdinal = priority;
            this.retryCount = retryCount;
            this.requestTime = requestTime;
            this.listener = listener;
        }
    }

    /**
     * Helper class for wrapping the result from an AsyncServerRequestTask
     * execution
     */
    private static class ServerRequestTaskResponse {
        protected ServerRequestTaskParams taskParams;
        protected ServerRequestResponse<?> serverRequestResponse;
        protected Exception exception;

        public ServerRequestTaskResponse(ServerRequestTaskParams taskParams, ServerRequestResponse<?> serverRequestResponse, Exception exception) {
            this.taskParams = taskParams;
            this.serverRequestResponse = serverRequestResponse;
            this.exception = exception;
        }
    }

    /**
     * Orders the pending queue so that peek/poll return the highest priority ordinal first, and
     * the oldest request among equal priorities. Example: (URGENT, t=100) comes before (URGENT,
     * t=200), and both come before any request with a lower ordinal.
     */
    private static class PriorityComparator implements Comparator<ServerRequestTaskParams> {

        @Override
        public int compare(ServerRequestTaskParams taskParams1, ServerRequestTaskParams taskParamas2) {
            int priority1 = taskParams1.priorityOrdinal;
            int priority2 = taskParamas2.priorityOrdinal;

            long requestTime1 = taskParams1.requestTime;
            long requestTime2 = taskParamas2.requestTime;

            // Returning 0 only when both priority and request time match keeps the comparator
            // consistent. Requests enqueued in the same millisecond at the same priority tie, and
            // PriorityQueue then gives no ordering guarantee between them.
            if (priority1 == priority2 && requestTime1 == requestTime2) {
                return 0;
            }

            if (priority1 > priority2 || (priority1 == priority2 && requestTime1 < requestTime2)) {
                return -1;
            }
            return 1;
        }

    }

    /**
     * doInBackground runs off the main thread. onPostExecute and onCancelled run on the main
     * thread and call back into the scheduler's unsynchronized state.
     */
    private class AsyncServerRequestTask extends AsyncTask<ServerRequestTaskParams, Void, ServerRequestTaskResponse> {

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected ServerRequestTaskResponse doInBackground(
                ServerRequestTaskParams... params) {
            //Take the parameters
            ServerRequestTaskParams taskParams = params[0];
            //Execute
            ServerRequestResponse<?> response;
            Exception exception = null;
            //Execute the requests
            try {
                // Any exception is caught and returned rather than thrown, so onPostExecute is
                // always reached for tasks that were not cancelled.
                response = taskParams.serverRequest.execute(taskParams.serverRequestParams);
            } catch (Exception e) {
                response = null;
                exception = e;
            }
            //Wrap the response in an object to be processed on the onPostExecute method
            ServerRequestTaskResponse taskResponse = new ServerRequestTaskResponse(taskParams, response, exception);
            return taskResponse;
        }

        @Override
        protected void onPostExecute(ServerRequestTaskResponse serverRequestTaskresponse) {
            ServerRequestScheduler.this.onRequestTaskFinished(this, serverRequestTaskresponse);
        }

        @Override
        protected void onCancelled() {
            ServerRequestScheduler.this.onRequestTaskCancelled(this);
        }

    }

	/* (non-Javadoc)
     * @see com.ixvetec.server.requests.IServerRequestScheduler#haltNewRequests()
	 */

    @Override
    public void haltNewRequests() {
        // Halting only blocks processPendingRequests. Running tasks continue, and enqueueRequest
        // may still start new tasks when a slot is free.
        this.suspended = true;
    }

	/* (non-Javadoc)
     * @see com.ixvetec.server.requests.IServerRequestScheduler#flagAllForRetry
	 */

    @Override
    public void flagAllForRetry() {
        // The retry flag is set on both queued and running requests, so any of them that later
        // fails is retried automatically.
        for (ServerRequestTaskParams p : this.pendingRequestsQueue) {
            p.retry = true;
        }

        for (ServerRequestTaskParams p : this.runningTasks.values()) {
            p.retry = true;
        }

    }

	/* (non-Javadoc)
     * @see com.ixvetec.server.requests.IServerRequestScheduler#resume()
	 */

    @Override
    public void resume() {
        this.suspended = false;
        // Resuming starts at most one pending request immediately. The rest start as tasks finish.
        this.processPendingRequests();
    }

}
