/*
 * Holds a ReturnEditToilet and returns it from getData with the narrowed type; serialVersionUID
 * follows the class name hash, as elsewhere here.
 */
package de.zenbenia.gotoilet.service.returnobjects;

import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectWrapperBase;

public class ReturnEditToiletWrapper
		extends
			ReturnObjectWrapperBase {

	private static final long serialVersionUID = ReturnEditToiletWrapper.class
			.getName().hashCode();

	private ReturnEditToilet data;

	public void setData(final ReturnEditToilet data) {
		this.data = data;
	}

	@Override
	public ReturnEditToilet getData() {
		return data;
	}
}
