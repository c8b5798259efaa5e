/*
 * Keeps one process-wide toilet list in two steps: setToilets stores a freshly loaded list as
 * pending, then setRequest makes it the cached list together with the place and count it answered.
 * All methods lock the single instance, so these fields change together.
 */
package de.zenbenia.gotoilet;

import de.zenbenia.gotoilet.data.Toilet;

import java.util.List;

/**
 * The toilets last loaded and the request they answered.
 */
public final class ToiletCache {

	private static final ToiletCache INSTANCE = new ToiletCache();

	private List<Toilet> toilets;
	/** stored by setToilets(list) until setRequest(lat, lon, count) names its request */
	private List<Toilet> loaded;
	private double latitude;
	private double longitude;
	private int count;

	private ToiletCache() {
	}

	public static ToiletCache getInstance() {
		return INSTANCE;
	}

	/** whether the stored list answers a request for count toilets at this place */
	public synchronized boolean isCached(final double latitude, final double longitude,
			final int count) {
		// Coordinates must match exactly as doubles, and a smaller count is served from a larger
		// list: with 20 cached, a request for 10 hits and a request for 30 misses.
		return toilets != null && latitude == this.latitude
				&& longitude == this.longitude && count <= this.count;
	}

	public synchronized List<Toilet> getToilets() {
		return toilets;
	}

	public synchronized void setToilets(final List<Toilet> list) {
		loaded = list;
	}

	/** stores the request that the list stored since the last request belongs to */
	public synchronized void setRequest(final double latitude, final double longitude,
			final int count) {
		// Also moves a null pending list, which leaves isCached false until a loaded list gets its
		// request.
		toilets = loaded;
		loaded = null;
		this.latitude = latitude;
		this.longitude = longitude;
		this.count = count;
	}
}
