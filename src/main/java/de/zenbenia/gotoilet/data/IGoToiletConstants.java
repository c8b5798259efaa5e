/*
 * Holds a build flag and default toilet and rating counts, stored as strings.
 */
package de.zenbenia.gotoilet.data;

public interface IGoToiletConstants {

	boolean PRO_VERSION = false;
	String DEFAULT_TOILET_COUNT = "10";
	String DEFAULT_RATING_COUNT = "10";

}
