package de.zenbenia.gotoilet.service.returnobjects;

import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectBase;
import de.zenbenia.gotoilet.data.a;

public class ReturnAddToilet extends ReturnObjectBase {

	/**
	 * serialVersionUID follows the class name's hashCode, so renaming the class breaks older
	 * serialized forms.
	 */
	private static final long serialVersionUID = ReturnAddToilet.class
			.getName().hashCode();

	private a toiletDto;

	public void setToiletDto(final a toiletDto) {
		this.toiletDto = toiletDto;
	}

	public a getToiletDto() {
		return toiletDto;
	}
}
