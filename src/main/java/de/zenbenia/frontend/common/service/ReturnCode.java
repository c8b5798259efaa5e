/*
 * Pairs each service outcome with a string resource id. WebServiceClient.showError shows that
 * string for every code but OK, and WebServiceClient.call sets FRONTEND_NO_CONNECT itself when no
 * answer came.
 */
package de.zenbenia.frontend.common.service;

import de.zenbenia.gotoilet.R;

/**
 * Return codes of the web service, each with the message shown to the user.
 */
public enum ReturnCode {

	OK(R.string.ok),
	/** no answer from the service */
	FRONTEND_NO_CONNECT(R.string.error_no_connect),
	/** the service refused the input */
	INVALID_INPUT(R.string.error_invalid_input);

	private final int errorMessageId;

	ReturnCode(final int errorMessageId) {
		this.errorMessageId = errorMessageId;
	}

	public boolean isOk() {
		return this == OK;
	}

	public int getErrorMessageId() {
		return errorMessageId;
	}
}
