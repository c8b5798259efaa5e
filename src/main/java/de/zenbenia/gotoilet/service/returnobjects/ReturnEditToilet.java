package de.zenbenia.gotoilet.service.returnobjects;

import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectBase;
import de.zenbenia.gotoilet.data.a;

public class ReturnEditToilet extends ReturnObjectBase {

	/**
	 * serialVersionUID comes from the class name's hashCode, so a rename breaks older serialized
	 * forms.
	 */
	private static final long serialVersionUID = ReturnEditToilet.class
			.getName().hashCode();

	private a toiletDto;

	public void setToiletDto(final a toiletDto) {
		this.toiletDto = toiletDto;
	}

	public a getToiletDto() {
		return toiletDto;
	}
}
