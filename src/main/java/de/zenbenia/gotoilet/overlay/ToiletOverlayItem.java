/*
 * Ties a marker to its Toilet, copying position, title and snippet once at construction, so
 * populateFormattedName must already have set the name when the item is made.
 */
package de.zenbenia.gotoilet.overlay;

import com.google.android.maps.OverlayItem;

import de.zenbenia.gotoilet.data.Toilet;

/**
 * A toilet's marker on the map.
 */
public class ToiletOverlayItem extends OverlayItem {

	private final Toilet toilet;

	public ToiletOverlayItem(final Toilet toilet) {
		super(toilet.getGeoPoint(), toilet.getName(), toilet.getStreet());
		this.toilet = toilet;
	}

	public Toilet getToilet() {
		return toilet;
	}
}
