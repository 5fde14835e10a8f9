package app.async.task;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AsyncTask-like task: {@link #doInBackground2} runs on a priority thread pool chosen by
 * {@link TaskType}, and the result is delivered to {@link #onPostExecute} on the main thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
	/*
	* Be aware of: Memory consistency effects: Actions in a thread
	* prior to submitting a Runnable to an Executor happen-before
	* its execution begins, perhaps in another thread.
	*
	* a lock(synchronize) must be use
	*
	* */
	public static class SerialExecutor implements Executor {

		/*
		* one queue per task type, each ordered by task priority
		* */
		public final PriorityBlockingQueue<PriorityRunnable> defaultQueue = new PriorityBlockingQueue<PriorityRunnable>();
		/**
		 * One queue per TaskType. Each wrapper's finally starts the next entry, so at most one
		 * task per type is handed to a pool at a time.
		 */
		public final PriorityBlockingQueue<PriorityRunnable> apiQueue = new PriorityBlockingQueue<PriorityRunnable>();

		/**
		 * Non-null while a task of that type is in flight. Null means the next execute must start
		 * the chain itself.
		 */
		public PriorityRunnable activeDefault;
		public PriorityRunnable activeApi;

		@Override
		public synchronized void execute(final Runnable command) {

			/**
			 * when command is not a PriorityFutureTask, the default priority is used;
			 */
			Priority priority = Priority.NORMAL;

			/**
			 * when command is not a PriorityFutureTask, the default task type is used;
			 */
			TaskType taskType = TaskType.DEFAULT;
			if(null != command) {
				final Runnable task = command;
				if(task instanceof PriorityFutureTask){
					priority = ((PriorityFutureTask) task).priority;
					taskType = ((PriorityFutureTask) task).type;
				}
			}

			/**
			 * when task type is api, the api task schedule next time using taskType api
			 * else it is using default
			 */
			if(null != taskType && TaskType.API.getValue() == taskType.getValue()){
				// The finally passes control to the next queued task even when command throws.
				// Without it the API queue would stall with activeApi still set.
				apiQueue.offer(new PriorityRunnable(priority) {
					public void run() {
						try {
							command.run();
						} finally {
							scheduleNext(TaskType.API);
						}
					}
				});

				if (activeApi == null) {
					scheduleNext(TaskType.API);
				}
			}else{/*in default task*/
				defaultQueue.offer(new PriorityRunnable(priority) {
					public void run() {
						try {
							command.run();
						} finally {
							scheduleNext(TaskType.DEFAULT);
						}
					}
				});

				if (activeDefault == null) {
					scheduleNext(TaskType.DEFAULT);
				}
			}

		}

		public synchronized void scheduleNext(TaskType type) {
			if(type != null && TaskType.API.getValue() == type.getValue()){
				// poll returns null on an empty queue, which clears activeApi so the next execute
				// restarts the chain.
				if ((activeApi = apiQueue.poll()) != null) {
					/* diff TASK TYPE use diff execute pool */
					TaskDispatcher.getInstance();
					PriorityRunnable runnable = activeApi;
					if(null == runnable){
						throw new IllegalArgumentException("param is not be null");
					}
					// The getInstance() call above runs only for its side effect. The
					// TaskDispatcher constructor assigns the static apiExecutor, which stays null
					// until then.
					if(null != TaskDispatcher.apiExecutor){
						TaskDispatcher.apiExecutor.execute(runnable);
					}
				}
			}else {
				if ((activeDefault = defaultQueue.poll()) != null) {
					TaskDispatcher.getInstance().enqueue(activeDefault);
				}
			}
		}
	}


	private static final PriorityBlockingQueue<Runnable> workQueue =
			new PriorityBlockingQueue<Runnable>();

	public static final Executor defaultExecutor = new SerialExecutor();
	public static volatile Executor executor = defaultExecutor;

	private static final int MESSAGE_POST_RESULT = 1;

	@SuppressWarnings({"FieldCanBeLocal", "unused"})
	public static InternalHandler mainHandler;

	public enum Status {
		PENDING,
		RUNNING,
		FINISHED
	}

	public static class InternalHandler extends Handler {

		public InternalHandler() {
			super(Looper.getMainLooper());
		}/*All messages to the handler is processed in the main thread*/

		@SuppressWarnings({"unchecked"})
		@Override
		public void handleMessage(Message msg) {
			TaskResult result = (TaskResult) msg.obj;
			switch (msg.what) {
				case MESSAGE_POST_RESULT:
					// There is only one result
					if (!result.task.cancelled.get()) {
						// postResult always wraps exactly one value, so data[0] is the result.
						result.task.onPostExecute(result.data[0]);
					}
					// Set even when onPostExecute is skipped for a cancelled task, so execute2
					// still rejects a second run.
					result.task.status = Status.FINISHED;
					break;
			}
		}
	}

	@SuppressWarnings({"ResultOfMethodCallIgnored", "RedundantSuppression"})
	public static abstract class Worker<Params, Result> implements Callable<Result> {
		public Params[] params;
	}

	@SuppressWarnings({"RedundantSuppression"})
	public static class TaskResult<Data> {
		public final BackgroundTask task;
		public final Data[] data;

		public TaskResult(BackgroundTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	public final AtomicBoolean cancelled = new AtomicBoolean();
	public final AtomicBoolean taskInvoked = new AtomicBoolean();

	public volatile Status status = Status.PENDING;

	public final Worker<Params, Result> worker =
			new Worker<Params, Result>() {
				@Override
				public Result call() throws Exception {
					// Set before doInBackground2 so done() knows call() started and does not post
					// a second result.
					taskInvoked.set(true);
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

					// noinspection unchecked
					Result result = doInBackground2(params);
					Binder.flushPendingCommands();
					// Posts from the worker thread. The returned value also completes the future.
					return postResult(result);
				}
			};

	/**
	 * Built with NORMAL priority and DEFAULT type. Both fields are public, so change them before
	 * execute2 to reorder the task or route it to the API queue.
	 */
	public final PriorityFutureTask<Result> future =
			new PriorityFutureTask<Result>(worker, Priority.NORMAL, TaskType.DEFAULT) {
				@SuppressWarnings("ConstantConditions")
				@Override
				public void done() {
					try {
						Result result = get();
						// Posts only when call() never ran, e.g. the future completed before it
						// started.
						if (!taskInvoked.get()) {
							postResult(result);
						}
					} catch (InterruptedException e) {
						Log.w("AsyncTask", e);
					} catch (ExecutionException e) {
						// Thrown on the thread that completed the future, so a failure in
						// doInBackground2 is not swallowed.
						throw new RuntimeException("An error occurred while executing doInBackground()",
								e.getCause());
					} catch (CancellationException e) {
						if (!taskInvoked.get()) {
							postResult(null);
						}
					}
				}
			};

	@SuppressWarnings("UnusedReturnValue")
	public Result postResult(Result result) {
		InternalHandler handler;
		// Creates one shared handler lazily under the class lock. It always targets the main
		// looper, whichever thread gets here first.
		synchronized (BackgroundTask.class) {
			if(mainHandler == null){
				mainHandler = new InternalHandler();
			}
			handler = mainHandler;
		}
		@SuppressWarnings("unchecked")
		Message message = handler.obtainMessage(MESSAGE_POST_RESULT,
				new TaskResult<Result>(this, result));
		message.sendToTarget();
		return result;
	}

	public void onPostExecute(Result result) {}

	public abstract Result doInBackground2(Params... params);

	public final BackgroundTask<Params, Progress, Result> execute2(Params... params) {
		// A task runs once: any status other than PENDING is rejected.
		if (status != Status.PENDING) {
			switch (status) {
				case RUNNING:
					throw new IllegalStateException("Cannot execute task:"
							+ " the task is already running.");
				case FINISHED:
					throw new IllegalStateException("Cannot execute task:"
							+ " the task has already been executed "
							+ "(a task can be executed only once)");
				default:
					break;
			}
		}
		status = Status.RUNNING;
		// Params are stored before the executor hand-off, which happens-before call() reads them
		// on the worker thread.
		worker.params = params;

		executor.execute(future);
		return this;
	}
}
