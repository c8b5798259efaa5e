/*
 * Holds the context and LoadCallback that every task's arguments share, both fixed at
 * construction; subclasses add the values of their own request.
 */
package de.zenbenia.frontend.common.service;

import android.content.Context;

import de.zenbenia.gotoilet.service.LoadCallback;

/**
 * Arguments of a task: the context it shows its results in and the callback that gets them.
 *
 * @param <T> the result handed to the callback
 * @param <P> the concrete arguments type, handed to the callback with the result
 */
public abstract class TaskArgs<T, P> {

	private final Context context;

	/**
	 * Typed by the raw interface, so the callback gets result and arguments as Object.
	 */
	private final LoadCallback callback;

	protected TaskArgs(final Context context, final LoadCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public final LoadCallback getCallback() {
		return callback;
	}

	public final Context getContext() {
		return context;
	}
}
