/*
 * Holds a ReturnAddToilet and returns it from getData with the narrowed type; serialVersionUID
 * follows the class name hash, as elsewhere here.
 */
package de.zenbenia.gotoilet.service.returnobjects;

import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectWrapperBase;

public class ReturnAddToiletWrapper
		extends
			ReturnObjectWrapperBase {

	private static final long serialVersionUID = ReturnAddToiletWrapper.class
			.getName().hashCode();

	private ReturnAddToilet data;

	public void setData(final ReturnAddToilet data) {
		this.data = data;
	}

	@Override
	public ReturnAddToilet getData() {
		return data;
	}
}
