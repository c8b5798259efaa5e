/*
 * Carries the toilets found near a location; the list starts empty, so getToilets gives null only
 * if setToilets is handed null.
 */
package de.zenbenia.gotoilet.service.returnobjects;

import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectBase;
import de.zenbenia.gotoilet.data.Toilet;

import java.util.ArrayList;
import java.util.List;

public class ReturnGetToiletsNear extends ReturnObjectBase {

	private static final long serialVersionUID = ReturnGetToiletsNear.class
			.getName().hashCode();

	private List<Toilet> toilets = new ArrayList<Toilet>();

	/**
	 * Stores the given list as is; on a cache hit that is a subList view of ToiletCache's list.
	 */
	public void setToilets(final List<Toilet> toilets) {
		this.toilets = toilets;
	}

	public List<Toilet> getToilets() {
		return toilets;
	}

}
