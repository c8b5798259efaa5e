/*
 * Holds a ReturnGetToiletRatings and returns it from getData with the narrowed type;
 * serialVersionUID comes from the class name hash.
 */
package de.zenbenia.gotoilet.service.returnobjects;

import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectWrapperBase;

public class ReturnGetToiletRatingsWrapper
		extends
			ReturnObjectWrapperBase {

	private static final long serialVersionUID = ReturnGetToiletRatingsWrapper.class
			.getName().hashCode();

	private ReturnGetToiletRatings data;

	public void setData(final ReturnGetToiletRatings data) {
		this.data = data;
	}

	@Override
	public ReturnGetToiletRatings getData() {
		return data;
	}
}
