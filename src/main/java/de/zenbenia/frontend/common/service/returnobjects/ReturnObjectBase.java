/*
 * Base of every decoded payload. Gson fills returnCode, matching the enum constant by name, and
 * message from the JSON; WebServiceClient.call sets returnCode itself when no answer came.
 */
package de.zenbenia.frontend.common.service.returnobjects;

import de.zenbenia.frontend.common.service.ReturnCode;

import java.io.Serializable;

/**
 * The payload every web-service call answers with: a return code and the service's message.
 */
public class ReturnObjectBase implements Serializable {

	/**
	 * Hash of the class name, so it stays fixed unless the class is renamed.
	 */
	private static final long serialVersionUID = ReturnObjectBase.class
			.getName().hashCode();

	private ReturnCode returnCode;

	private String message;

	public void setReturnCode(final ReturnCode returnCode) {
		this.returnCode = returnCode;
	}

	public ReturnCode getReturnCode() {
		return returnCode;
	}

	public String getMessage() {
		return message;
	}
}
