package de.zenbenia.gotoilet.service.returnobjects;

import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectBase;
import de.zenbenia.gotoilet.data.a;

import java.util.ArrayList;
import java.util.List;

public class ReturnGetToiletsNear extends ReturnObjectBase {

	private static final long serialVersionUID = ReturnGetToiletsNear.class
			.getName().hashCode();

	/**
	 * Starts as an empty list, but setToilets stores the given reference as it is, null included.
	 */
	private List<a> toilets = new ArrayList<a>();

	public void setToilets(final List<a> toilets) {
		this.toilets = toilets;
	}

	public List<a> getToilets() {
		return toilets;
	}

}
