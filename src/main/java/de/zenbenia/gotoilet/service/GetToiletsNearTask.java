package de.zenbenia.gotoilet.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import de.zenbenia.frontend.common.service.e;
import de.zenbenia.frontend.common.service.g;
import de.zenbenia.gotoilet.R;
import de.zenbenia.gotoilet.b_2;
import de.zenbenia.gotoilet.data.Toilet;
import de.zenbenia.gotoilet.service.returnobjects.ReturnGetToiletsNear;
import de.zenbenia.gotoilet.service.returnobjects.ReturnGetToiletsNearWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches up to count toilets near a location, either from b_2.c() or from the web service. The
 * listener always receives a non-null list.
 */
public class GetToiletsNearTask
		extends
			de.zenbenia.frontend.common.service.b<GetToiletsNearTask.NearTaskArgs, ReturnGetToiletsNear> {
	private static final String TAG = GetToiletsNearTask.class
			.getSimpleName();

	/**
	 * Shared by all instances. It is set when a request starts, not when it finishes, so it tracks
	 * the latest request begun.
	 */
	private static Location lastRequestLocation;

	public static final class NearTaskArgs
			extends
				e<List<Toilet>, NearTaskArgs> {
		private final Location location;
		private final int count;

		public NearTaskArgs(final Context context, final Location location, final int count,
				final LoadCallback listener) {
			super(context, listener);
			this.location = location;
			this.count = count;
		}

		public final Location getLocation() {
			return location;
		}

		final int getCount() {
			return count;
		}
	}

	public GetToiletsNearTask(final NearTaskArgs params) {
		super(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		lastRequestLocation = params.getLocation();
	}

	@Override
	protected ReturnGetToiletsNear doInBackground(final Void... ignored) {
		ReturnGetToiletsNear result = null;
		final double latitude = params.getLocation().getLatitude();
		final double longitude = params.getLocation().getLongitude();
		final int count = params.getCount();

		if (b_2.c().a(latitude,
				longitude, count)) {
			List<Toilet> cachedToilets = null;
			Log.d(TAG, "getClosestToilets - using cache");
			// Cap the list at count: 25 stored entries with count 10 yield the first 10. subList
			// returns a view backed by b_2.c().b().
			if (b_2.c().b().size() > count) {
				cachedToilets = b_2.c()
						.b().subList(0, count);
			} else {
				cachedToilets = b_2.c()
						.b();
			}

			result = new ReturnGetToiletsNear();
			result.setToilets(cachedToilets);
			result.setReturnCode(de.zenbenia.frontend.common.service.a.OK);
		} else {
			Log.d(TAG, "(Request) getClosestToilets");
			final String webServiceUrl = g.baseUrl() + "toiletsNear/"
					+ latitude + "/" + longitude + "/" + count + "/"
					+ de.zenbenia.frontend.common.b.f();
			result = (ReturnGetToiletsNear) g.a(webServiceUrl,
					null, null, ReturnGetToiletsNearWrapper.class, this);
		}

		return result;
	}

	@Override
	protected void onPostExecute(final ReturnGetToiletsNear result) {
		super.onPostExecute(result);

		List<Toilet> toilets = null;

		if (de.zenbenia.frontend.common.service.a.FRONTEND_NO_CONNECT
				.equals(result.getReturnCode())) {
			new AlertDialog.Builder(params.b())
					.setTitle(R.string.error)
					.setMessage(result.getReturnCode()
							.getErrorMessageId())
					.setPositiveButton(R.string.retry,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Retry runs a new task instance with the same NearTaskArgs.
									new GetToiletsNearTask(
											(NearTaskArgs) params).execute();
								}
							}).setNegativeButton(R.string.cancel, null).show();

			// In the no-connect case the listener is still called, with an empty list.
			toilets = new ArrayList<Toilet>();

		} else {

			g.a(params.b(), result);

			Log.d(TAG,
					"(Response) getClosestToilets: "
							+ (result.getToilets() == null
									? "result.getToilets() null" : result
											.getToilets().size()));

			if (result.getReturnCode().isOk()) {
				// Copy the toilets so the list passed on is independent of result's list, which on
				// the stored-list branch is a subList view.
				toilets = new ArrayList<Toilet>(
						result.getToilets());
				for (int i = 0; i < toilets.size(); i++) {
					toilets.get(i).populateFormattedName(params.b());
				}
				// An OK answer with no toilets still counts as success; only a toast tells the
				// user.
				if (toilets.size() == 0) {
					Toast.makeText(params.b(),
							R.string.error_nothingFound,
							Toast.LENGTH_LONG).show();
				}
			} else {
				toilets = new ArrayList<Toilet>();
			}

			// Only non-empty lists are passed to b_2.c().a.
			if (toilets.size() != 0) {
				b_2.c()
						.a(toilets);
			}

			// This runs for every outcome except no-connect, including failed return codes.
			b_2.c()
					.b(
							params.getLocation().getLatitude(),
							params.getLocation().getLongitude(),
							params.getCount());

		}

		params.a().onLoaded(toilets, params);
	}

	public static Location getLastRequestLocation() {
		return lastRequestLocation;
	}

	/**
	 * Both coordinate getters return 0 before any request has started, which cannot be told apart
	 * from a real 0 coordinate.
	 */
	public static double getLastRequestLongitude() {
		return lastRequestLocation == null ? 0 : lastRequestLocation
				.getLongitude();
	}

	public static double getLastRequestLatitude() {
		return lastRequestLocation == null ? 0 : lastRequestLocation
				.getLatitude();
	}

	/**
	 * Runs the start and request steps on the calling thread and reports success. onPostExecute is
	 * skipped, so the listener is not called and b_2.c() is not updated.
	 */
	public boolean executeSyncron() {
		onPreExecute();
		final ReturnGetToiletsNear result = doInBackground(new Void[0]);
		Log.d(TAG, "getClosestToilets -" + result.getReturnCode() + " "
				+ result.getMessage());

		return result.getReturnCode().isOk();
	}

}
