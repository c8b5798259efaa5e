package de.zenbenia.gotoilet;

import de.zenbenia.gotoilet.data.Toilet;

import java.util.List;

/**
 * The toilets last loaded and the request they answered.
 */
public final class b_2 {

	private static final b_2 INSTANCE = new b_2();

	private List<Toilet> toilets;
	/** stored by a(list) until b(lat, lon, count) names its request */
	private List<Toilet> loaded;
	private double latitude;
	private double longitude;
	private int count;

	private b_2() {
	}

	public static b_2 c() {
		return INSTANCE;
	}

	/** whether the stored list answers a request for count toilets at this place */
	public synchronized boolean a(final double latitude, final double longitude, final int count) {
		return toilets != null && latitude == this.latitude
				&& longitude == this.longitude && count <= this.count;
	}

	public synchronized List<Toilet> b() {
		return toilets;
	}

	public synchronized void a(final List<Toilet> list) {
		loaded = list;
	}

	/** stores the request that the list stored since the last request belongs to */
	public synchronized void b(final double latitude, final double longitude, final int count) {
		toilets = loaded;
		loaded = null;
		this.latitude = latitude;
		this.longitude = longitude;
		this.count = count;
	}
}
