/*
 * Chooses the marker drawable by the toilet's amenity, matching the same three names that
 * Toilet.populateFormattedName translates; any other or null amenity gets the default marker.
 */
package de.zenbenia.gotoilet.util;

import de.zenbenia.gotoilet.R;
import de.zenbenia.gotoilet.data.Toilet;

/**
 * The map marker of each amenity.
 */
public final class MarkerIcons {

	private MarkerIcons() {
	}

	public static int iconFor(final Toilet toilet) {
		final String amenity = toilet.getAmenity();
		return "toilets".equals(amenity) ? R.drawable.marker_toilets
				: "restaurant".equals(amenity) ? R.drawable.marker_restaurant
				: "fuel".equals(amenity) ? R.drawable.marker_fuel
				: R.drawable.marker_toilet_default;
	}
}
