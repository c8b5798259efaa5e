/*
 * Carries a list of b entries that starts empty, with two setters: one replaces the list, the
 * other appends a single entry.
 */
package de.zenbenia.gotoilet.service.returnobjects;

import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectBase;
import de.zenbenia.gotoilet.data.b;

import java.util.ArrayList;
import java.util.List;

public class ReturnGetToiletRatings extends ReturnObjectBase {

	private static final long serialVersionUID = ReturnGetToiletRatings.class
			.getName().hashCode();

	private List<b> toiletRatings = new ArrayList<b>();

	public void setToiletRatings(final List<b> toiletRatings) {
		this.toiletRatings = toiletRatings;
	}

	/**
	 * Despite its name this overload appends; after the list setter it adds to the list the caller
	 * passed in.
	 */
	public void setToiletRatings(final b bathroomRating) {
		this.toiletRatings.add(bathroomRating);
	}

	public List<b> getToiletRatings() {
		return toiletRatings;
	}

}
