/*
 * Keeps the toilet markers in its own list, which ItemizedOverlay reads through size and
 * createItem; every change to the list is followed by populate so the overlay's copy matches. A
 * tap opens a dialog with the toilet's name, translated amenity and street. Its buttons start the
 * rating or report screen for that toilet from the map activity.
 */
package de.zenbenia.gotoilet.overlay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import de.zenbenia.gotoilet.R;
import de.zenbenia.gotoilet.ToiletMapActivity;
import de.zenbenia.gotoilet.ToiletRatingActivity;
import de.zenbenia.gotoilet.ToiletReportActivity;
import de.zenbenia.gotoilet.data.Toilet;

import java.util.ArrayList;
import java.util.List;

/**
 * The toilets' markers. A tap on one shows that toilet and offers to rate or report it.
 */
public class ToiletItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	private final ToiletMapActivity activity;

	public ToiletItemizedOverlay(final Drawable defaultMarker, final MapView mapView,
			final ToiletMapActivity activity) {
		super(defaultMarker);
		this.activity = activity;
		// ItemizedOverlay needs populate before it is drawn, even while the list is empty.
		populate();
	}

	public void addItem(final OverlayItem item) {
		items.add(item);
		populate();
	}

	public void clear() {
		items.clear();
		populate();
	}

	@Override
	protected OverlayItem createItem(final int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(final int index) {
		// Every item must be a ToiletOverlayItem here, though addItem accepts any OverlayItem.
		final Toilet toilet = ((ToiletOverlayItem) getItem(index)).getToilet();
		new AlertDialog.Builder(activity)
				.setTitle(toilet.getName())
				.setMessage(toilet.getAmenityTranslated() + "\n" + toilet.getStreet())
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						start(ToiletRatingActivity.class, toilet);
					}
				})
				.setNegativeButton(R.string.report, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						start(ToiletReportActivity.class, toilet);
					}
				}).show();
		// Returning true marks the tap as handled by this overlay.
		return true;
	}

	/** request code 0: the map reloads when the screen returns RESULT_OK */
	private void start(final Class<?> screen, final Toilet toilet) {
		// Started for a result from the map activity, so the map receives the answer; the toilet
		// goes as a Serializable extra under "td".
		activity.startActivityForResult(new Intent(activity, screen).putExtra("td", toilet), 0);
	}
}
