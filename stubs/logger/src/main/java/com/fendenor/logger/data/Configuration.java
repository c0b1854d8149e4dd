// Stand-in for the maker's logging library com.fendenor.logger (no registry serves it).
package com.fendenor.logger.data;

/**
 * Stand-in for the maker's logging library: reads a setting.
 */
public final class Configuration {

	private Configuration() {
	}

	/**
	 * @param key          Setting name
	 * @param defaultValue Value when the setting is not given
	 * @return the JVM system property of that name, else the environment variable of that name,
	 *         else the default
	 */
	public static String getEnv(String key, String defaultValue) {
		String value = System.getProperty(key);
		if (value == null) {
			value = System.getenv(key);
		}
		return value == null ? defaultValue : value;
	}
}
