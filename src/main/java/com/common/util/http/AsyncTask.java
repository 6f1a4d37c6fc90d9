/*
 * Runs doInBackground on an executor and delivers the outcome on the main thread. A FutureTask
 * wraps the work; when it finishes or is cancelled, done posts finish to a main-looper Handler.
 * finish then picks onCancelled or onPostExecute from the cancelled flag. Each instance runs once.
 * THREAD_POOL_EXECUTOR queues without limit, so at most its five core threads run at once.
 */
package com.common.util.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 与系统AsyncTask用法相同：onPreExecute在调用线程执行，doInBackground在线程池执行，
 * onPostExecute/onCancelled在主线程执行；cancel之后不再回调onPostExecute
 */
public abstract class AsyncTask<Params, Progress, Result> {

	/** 并行执行任务的线程池 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "AsyncTask");
					t.setDaemon(true);
					return t;
				}
			});

	/**
	 * Bound to the main looper, so callbacks land on the main thread whichever thread built the
	 * task.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AtomicBoolean cancelled = new AtomicBoolean();
	private final FutureTask<Result> future;
	private boolean started;
	private Params[] params;

	public AsyncTask() {
		future = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				return doInBackground(params);
			}
		}) {
			@Override
			protected void done() {
				Result result = null;
				try {
					// When the task was cancelled, get throws and result stays null.
					result = get();
				} catch (CancellationException e) {
					// 已取消，回调onCancelled
				} catch (InterruptedException e) {
					// 同上
				} catch (ExecutionException e) {
					// A failure in doInBackground is rethrown on the thread that completed the
					// future, and no callback is posted.
					throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
				}
				final Result r = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						finish(r);
					}
				});
			}
		};
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set before the future is cancelled, so a finish that is already posted but
		// not yet run reports onCancelled.
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		if (started) {
			throw new IllegalStateException("Cannot execute task: the task has already been executed");
		}
		started = true;
		onPreExecute();
		// params must be set before execute hands the future to the pool, because call reads this
		// field.
		this.params = params;
		exec.execute(future);
		return this;
	}

	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled();
		} else {
			onPostExecute(result);
		}
	}
}
