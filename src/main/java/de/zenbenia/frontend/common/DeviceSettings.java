/*
 * Reads the default Locale's language on every call, so a locale change applies to the next
 * request.
 */
package de.zenbenia.frontend.common;

import java.util.Locale;

/**
 * Device settings sent to the web service.
 */
public final class DeviceSettings {

	private DeviceSettings() {
	}

	/** the device's language code, the last path segment of a request */
	public static String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}
}
