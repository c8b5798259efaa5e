/*
 * Sends ratings, reports and new toilets as form POSTs through WebServiceClient, synchronously on
 * the calling thread, each to the base URL plus its call name. submit lets showError toast any
 * code but OK and returns whether the code was OK. A failed connection counts as not OK, since
 * call then returns FRONTEND_NO_CONNECT.
 */
package de.zenbenia.gotoilet.service;

import android.content.Context;

import de.zenbenia.frontend.common.service.WebServiceClient;
import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectBase;
import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectWrapperBase;
import de.zenbenia.gotoilet.data.Toilet;
import de.zenbenia.gotoilet.service.returnobjects.ReturnAddToiletWrapper;
import de.zenbenia.gotoilet.service.returnobjects.ReturnRateToiletWrapper;
import de.zenbenia.gotoilet.service.returnobjects.ReturnSaveFeedbackWrapper;

/**
 * Sends what the user writes to the web service. Each call tells the user when the service does
 * not accept it and returns whether it did.
 */
public final class ToiletService {

	private static final ToiletService INSTANCE = new ToiletService();

	private ToiletService() {
	}

	public static ToiletService getInstance() {
		return INSTANCE;
	}

	public boolean submitRating(final Context context, final Toilet toilet, final int rating,
			final String comment) {
		// Field names and values line up by index; osmId and rating go as decimal text, e.g.
		// rating 4 as "4".
		return submit(context, "rateToilet", new String[] {"osmId", "rating", "comment"},
				new String[] {String.valueOf(toilet.getOsmId()), String.valueOf(rating), comment},
				ReturnRateToiletWrapper.class);
	}

	/** a report is sent as feedback on the toilet */
	public boolean submitReport(final Context context, final Toilet toilet, final String text) {
		return submit(context, "saveFeedback", new String[] {"osmId", "text"},
				new String[] {String.valueOf(toilet.getOsmId()), text},
				ReturnSaveFeedbackWrapper.class);
	}

	public boolean addToilet(final Context context, final String name, final String street,
			final double latitude, final double longitude) {
		// The coordinates go as the String.valueOf text of the doubles, e.g. 52.52 as "52.52".
		return submit(context, "addToilet",
				new String[] {"name", "street", "latitude", "longitude"},
				new String[] {name, street, String.valueOf(latitude), String.valueOf(longitude)},
				ReturnAddToiletWrapper.class);
	}

	private static boolean submit(final Context context, final String call, final String[] names,
			final String[] values, final Class<? extends ReturnObjectWrapperBase> wrapperClass) {
		// No task is passed, so a failure is logged without one; names is never null here, so
		// every call is a POST.
		final ReturnObjectBase result = WebServiceClient.call(WebServiceClient.baseUrl() + call,
				names, values, wrapperClass, null);
		// Runs before returning, so callers need only the boolean.
		WebServiceClient.showError(context, result);
		return result.getReturnCode().isOk();
	}
}
