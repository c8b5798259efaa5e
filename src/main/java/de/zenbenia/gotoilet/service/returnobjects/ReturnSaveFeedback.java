/*
 * Adds no fields, so only base return data is carried, with its own serialVersionUID.
 */
package de.zenbenia.gotoilet.service.returnobjects;

import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectBase;

public class ReturnSaveFeedback extends ReturnObjectBase {

	private static final long serialVersionUID = ReturnSaveFeedback.class
			.getName().hashCode();
}
