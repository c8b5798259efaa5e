/*
 * Keeps the arguments in params because execute takes none here, its input type being Void.
 */
package de.zenbenia.frontend.common.service;

import android.os.AsyncTask;

/**
 * A web-service task working on its arguments.
 *
 * @param <P> the arguments
 * @param <R> the result
 */
public abstract class ServiceTask<P, R> extends AsyncTask<Void, Void, R> {

	protected final P params;

	protected ServiceTask(final P params) {
		this.params = params;
	}
}
