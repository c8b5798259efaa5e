/*
 * GetToiletsNearTask passes this class to WebServiceClient.call; getData returns the
 * ReturnGetToiletsNear it holds, with the narrowed type.
 */
package de.zenbenia.gotoilet.service.returnobjects;

import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectWrapperBase;

public class ReturnGetToiletsNearWrapper
		extends
			ReturnObjectWrapperBase {

	private static final long serialVersionUID = ReturnGetToiletsNearWrapper.class
			.getName().hashCode();

	private ReturnGetToiletsNear data;

	public void setData(final ReturnGetToiletsNear data) {
		this.data = data;
	}

	@Override
	public ReturnGetToiletsNear getData() {
		return data;
	}
}
