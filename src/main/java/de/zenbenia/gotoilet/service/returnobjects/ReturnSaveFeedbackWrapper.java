/*
 * Holds a ReturnSaveFeedback and returns it from getData with the narrowed type; serialVersionUID
 * follows the class name hash, as elsewhere here.
 */
package de.zenbenia.gotoilet.service.returnobjects;

import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectWrapperBase;

public class ReturnSaveFeedbackWrapper
		extends
			ReturnObjectWrapperBase {

	private static final long serialVersionUID = ReturnSaveFeedbackWrapper.class
			.getName().hashCode();

	private ReturnSaveFeedback data;

	public void setData(final ReturnSaveFeedback data) {
		this.data = data;
	}

	@Override
	public ReturnSaveFeedback getData() {
		return data;
	}
}
