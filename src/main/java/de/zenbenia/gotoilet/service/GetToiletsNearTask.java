/*
 * Finds toilets near a location as a ServiceTask, in three steps. onPreExecute records the request
 * location in a static field. doInBackground then either serves a capped slice of ToiletCache,
 * when isCached accepts the coordinates and count, or calls the web service. onPostExecute turns
 * the result into a fresh list for the callback. On a no-connection code it offers a retry dialog;
 * otherwise it shows any error, formats names, stores non-empty lists in ToiletCache and records
 * the request. ToiletCache and lastRequestLocation are shared by every instance, and
 * executeSyncron runs only the first two steps.
 */
package de.zenbenia.gotoilet.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import de.zenbenia.frontend.common.DeviceSettings;
import de.zenbenia.frontend.common.service.ReturnCode;
import de.zenbenia.frontend.common.service.ServiceTask;
import de.zenbenia.frontend.common.service.TaskArgs;
import de.zenbenia.frontend.common.service.WebServiceClient;
import de.zenbenia.gotoilet.R;
import de.zenbenia.gotoilet.ToiletCache;
import de.zenbenia.gotoilet.data.Toilet;
import de.zenbenia.gotoilet.service.returnobjects.ReturnGetToiletsNear;
import de.zenbenia.gotoilet.service.returnobjects.ReturnGetToiletsNearWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches up to count toilets near a location, either from ToiletCache or from the web
 * service. The listener always receives a non-null list.
 */
public class GetToiletsNearTask
		extends
			ServiceTask<GetToiletsNearTask.NearTaskArgs, ReturnGetToiletsNear> {
	private static final String TAG = GetToiletsNearTask.class
			.getSimpleName();

	/**
	 * Shared by all instances and set when a task starts, so it holds the most recently started
	 * request, not the last finished one; null until the first start.
	 */
	private static Location lastRequestLocation;

	/**
	 * Argument bundle reused unchanged when the retry button starts a new task.
	 */
	public static final class NearTaskArgs
			extends
				TaskArgs<List<Toilet>, NearTaskArgs> {
		private final Location location;
		/**
		 * Maximum number of toilets, used both in the request URL and to cap the cached list.
		 */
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
		// Set before background work, so the static getters report a request that is still in
		// flight.
		lastRequestLocation = params.getLocation();
	}

	@Override
	protected ReturnGetToiletsNear doInBackground(final Void... ignored) {
		ReturnGetToiletsNear result = null;
		final double latitude = params.getLocation().getLatitude();
		final double longitude = params.getLocation().getLongitude();
		final int count = params.getCount();

		if (ToiletCache.getInstance().isCached(latitude,
				longitude, count)) {
			List<Toilet> cachedToilets = null;
			Log.d(TAG, "getClosestToilets - using cache");
			// Cap the list at count: 25 stored entries with count 10 yield the first 10. subList
			// returns a view backed by ToiletCache.getInstance().getToilets().
			if (ToiletCache.getInstance().getToilets().size() > count) {
				cachedToilets = ToiletCache.getInstance()
						.getToilets().subList(0, count);
			} else {
				cachedToilets = ToiletCache.getInstance()
						.getToilets();
			}

			result = new ReturnGetToiletsNear();
			result.setToilets(cachedToilets);
			result.setReturnCode(ReturnCode.OK);
		} else {
			Log.d(TAG, "(Request) getClosestToilets");
			// Example: latitude 52.5, longitude 13.4 and count 10 give baseUrl() +
			// "toiletsNear/52.5/13.4/10/" followed by the device language code.
			final String webServiceUrl = WebServiceClient.baseUrl() + "toiletsNear/"
					+ latitude + "/" + longitude + "/" + count + "/"
					+ DeviceSettings.getLanguageCode();
			// The task itself is passed along, and the response is read through
			// ReturnGetToiletsNearWrapper.
			result = (ReturnGetToiletsNear) WebServiceClient.call(webServiceUrl,
					null, null, ReturnGetToiletsNearWrapper.class, this);
		}

		return result;
	}

	@Override
	protected void onPostExecute(final ReturnGetToiletsNear result) {
		super.onPostExecute(result);

		List<Toilet> toilets = null;

		// Checked first: this branch skips showError, the ToiletCache updates and the request
		// recording, so the cache keeps its previous state.
		if (ReturnCode.FRONTEND_NO_CONNECT
				.equals(result.getReturnCode())) {
			new AlertDialog.Builder(params.getContext())
					.setTitle(R.string.error)
					.setMessage(result.getReturnCode()
							.getErrorMessageId())
					.setPositiveButton(R.string.retry,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Retry runs a new task instance with the same NearTaskArgs.
									new GetToiletsNearTask(
											params).execute();
								}
							}).setNegativeButton(R.string.cancel, null).show();

			// The callback still fires with an empty list while the dialog is open; pressing retry
			// later calls it again with the same args.
			toilets = new ArrayList<Toilet>();

		} else {

			WebServiceClient.showError(params.getContext(), result);

			Log.d(TAG,
					"(Response) getClosestToilets: "
							+ (result.getToilets() == null
									? "result.getToilets() null" : result
											.getToilets().size()));

			if (result.getReturnCode().isOk()) {
				// A shallow copy: on a cache hit the source is a subList view of the cached list,
				// and the Toilet objects themselves stay shared, so populateFormattedName changes
				// the cached entries too.
				toilets = new ArrayList<Toilet>(
						result.getToilets());
				for (int i = 0; i < toilets.size(); i++) {
					toilets.get(i).populateFormattedName(params.getContext());
				}
				if (toilets.size() == 0) {
					Toast.makeText(params.getContext(),
							R.string.error_nothingFound,
							Toast.LENGTH_LONG).show();
				}
			} else {
				// Any non-OK code other than no-connection yields an empty list.
				toilets = new ArrayList<Toilet>();
			}

			// Only non-empty lists are passed to ToiletCache.getInstance().setToilets.
			if (toilets.size() != 0) {
				// Skipping empty lists leaves earlier cached toilets in place after a failed or
				// empty lookup.
				ToiletCache.getInstance()
						.setToilets(toilets);
			}

			// Runs whatever the outcome, so even a failed request becomes the recorded request.
			ToiletCache.getInstance()
					.setRequest(
							params.getLocation().getLatitude(),
							params.getLocation().getLongitude(),
							params.getCount());

		}

		params.getCallback().onLoaded(toilets, params);
	}

	public static Location getLastRequestLocation() {
		return lastRequestLocation;
	}

	public static double getLastRequestLongitude() {
		// Returns 0 before any task has started, which callers cannot tell from a real zero
		// coordinate without checking getLastRequestLocation for null.
		return lastRequestLocation == null ? 0 : lastRequestLocation
				.getLongitude();
	}

	public static double getLastRequestLatitude() {
		return lastRequestLocation == null ? 0 : lastRequestLocation
				.getLatitude();
	}

	/**
	 * Runs the start and request steps on the calling thread and reports success. onPostExecute is
	 * skipped, so the listener is not called and ToiletCache is not updated.
	 */
	public boolean executeSyncron() {
		onPreExecute();
		// Called directly with no arguments; a cache hit returns OK at once.
		final ReturnGetToiletsNear result = doInBackground();
		Log.d(TAG, "getClosestToilets -" + result.getReturnCode() + " "
				+ result.getMessage());

		return result.getReturnCode().isOk();
	}

}
