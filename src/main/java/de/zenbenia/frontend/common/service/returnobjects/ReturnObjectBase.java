package de.zenbenia.frontend.common.service.returnobjects;

import de.zenbenia.frontend.common.service.a;

import java.io.Serializable;

/**
 * The payload every web-service call answers with: a return code and the service's message.
 */
public class ReturnObjectBase implements Serializable {

	private static final long serialVersionUID = ReturnObjectBase.class
			.getName().hashCode();

	private a returnCode;

	private String message;

	public void setReturnCode(final a returnCode) {
		this.returnCode = returnCode;
	}

	public a getReturnCode() {
		return returnCode;
	}

	public String getMessage() {
		return message;
	}
}
