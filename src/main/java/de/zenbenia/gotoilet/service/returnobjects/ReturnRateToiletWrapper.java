/*
 * Holds a ReturnRateToilet and returns it from getData with the narrowed type; serialVersionUID
 * follows the class name hash, as elsewhere here.
 */
package de.zenbenia.gotoilet.service.returnobjects;

import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectWrapperBase;

public class ReturnRateToiletWrapper
		extends
			ReturnObjectWrapperBase {

	private static final long serialVersionUID = ReturnRateToiletWrapper.class
			.getName().hashCode();

	private ReturnRateToilet data;

	public void setData(final ReturnRateToilet data) {
		this.data = data;
	}

	@Override
	public ReturnRateToilet getData() {
		return data;
	}
}
