/*
 * Gson decodes each answer into a subclass; WebServiceClient.call returns its getData and uses
 * that method's declared return type to build a no-connect result.
 */
package de.zenbenia.frontend.common.service.returnobjects;

import java.io.Serializable;

/**
 * The JSON answer of every web-service call, {"data": {...}}; each wrapper narrows getData().
 */
public abstract class ReturnObjectWrapperBase implements Serializable {

	private static final long serialVersionUID = ReturnObjectWrapperBase.class
			.getName().hashCode();

	public abstract ReturnObjectBase getData();
}
