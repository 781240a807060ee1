// Stand-in for com.google.android.gms.tasks.Task: the result of an asynchronous call, which
// tells the listeners added to it once it has completed.
package com.google.android.gms.tasks;

/**
 * Only isSuccessful and addOnCompleteListener; the Google Task also has getResult, getException
 * and other listeners.
 */
public abstract class Task<TResult> {

	public abstract boolean isSuccessful();

	/** Calls listener once the task has completed (on the main looper). */
	public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
