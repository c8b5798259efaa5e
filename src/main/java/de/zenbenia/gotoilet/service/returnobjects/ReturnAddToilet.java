/*
 * Carries one Toilet beside the base return fields; serialVersionUID comes from the class name
 * hash, so renaming or moving the class changes it.
 */
package de.zenbenia.gotoilet.service.returnobjects;

import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectBase;
import de.zenbenia.gotoilet.data.Toilet;

public class ReturnAddToilet extends ReturnObjectBase {

	private static final long serialVersionUID = ReturnAddToilet.class
			.getName().hashCode();

	private Toilet toiletDto;

	public void setToiletDto(final Toilet toiletDto) {
		this.toiletDto = toiletDto;
	}

	public Toilet getToiletDto() {
		return toiletDto;
	}
}
