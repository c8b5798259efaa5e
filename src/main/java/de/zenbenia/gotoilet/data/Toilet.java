/*
 * Holds one toilet as Gson decodes it from the service's JSON. populateFormattedName must run with
 * a Context before display, since until then the translated amenity is null and an empty name
 * stays empty.
 */
package de.zenbenia.gotoilet.data;

import android.content.Context;

import com.google.android.maps.GeoPoint;

import de.zenbenia.gotoilet.R;

import java.io.Serializable;

/**
 * A toilet as the web service sends it.
 */
public class Toilet implements Serializable {

	private static final long serialVersionUID = Toilet.class.getName()
			.hashCode();

	private long osmId;
	private String name;
	private String amenity;
	private String street;
	private double latitude;
	private double longitude;
	/** filled by populateFormattedName */
	private String amenityTranslated;

	public long getOsmId() {
		return osmId;
	}

	public String getName() {
		return name;
	}

	public String getAmenity() {
		return amenity;
	}

	public String getStreet() {
		return street;
	}

	public String getAmenityTranslated() {
		return amenityTranslated;
	}

	public GeoPoint getGeoPoint() {
		// Multiplies degrees into micro-degrees and truncates toward zero, so a product a hair
		// below a whole number drops to the next lower one.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	/**
	 * Translates the amenity and names an unnamed toilet after it, from the app's strings.
	 */
	public void populateFormattedName(final Context context) {
		// An unknown or null amenity gets 0 and keeps its raw text as the translation.
		final int amenityId = "toilets".equals(amenity) ? R.string.amenity_toilets
				: "restaurant".equals(amenity) ? R.string.amenity_restaurant
				: "fuel".equals(amenity) ? R.string.amenity_fuel : 0;
		amenityTranslated = amenityId == 0 ? amenity : context.getString(amenityId);
		if (name == null || name.length() == 0) {
			name = context.getString(R.string.unnamed_toilet);
		}
	}
}
