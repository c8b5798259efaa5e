/*
 * Receives a finished task's result with its arguments, both as Object, so implementations cast
 * them.
 */
package de.zenbenia.gotoilet.service;

/**
 * Gets the result of a task together with the arguments it ran with.
 */
public interface LoadCallback {

	void onLoaded(Object result, Object param);
}
