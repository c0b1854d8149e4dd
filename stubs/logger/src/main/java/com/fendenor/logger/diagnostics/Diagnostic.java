// Stand-in for the maker's logging library com.fendenor.logger (no registry serves it).
package com.fendenor.logger.diagnostics;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the maker's logging library: diagnostics of a module, logged through log4j at INFO
 * or DEBUG.
 */
public class Diagnostic {

	private final Logger logger;

	/**
	 * @param productName Product name
	 * @param moduleName  Module name
	 */
	public Diagnostic(String productName, String moduleName) {
		logger = LogManager.getLogger(productName + "." + moduleName);
	}

	/**
	 * @return an INFO entry whose text is set with msg
	 */
	public Builder prepareInfo() {
		return prepareInfo("");
	}

	/**
	 * @param message Entry text
	 * @return an INFO entry
	 */
	public Builder prepareInfo(String message) {
		return new Builder(logger, Level.INFO, message, null);
	}

	/**
	 * @return a DEBUG entry whose text is set with msg
	 */
	public Builder prepareDebug() {
		return new Builder(logger, Level.DEBUG, "", null);
	}

	/**
	 * One log entry: its text followed by its tags as key=value.
	 */
	public static class Builder {

		private final Logger logger;
		private final Level level;
		private final Throwable throwable;
		private final StringBuilder tags = new StringBuilder();
		private String message;

		/**
		 * @param logger    log4j logger that writes the entry
		 * @param level     level of the entry
		 * @param message   Entry text
		 * @param throwable error logged with the entry, or null
		 */
		public Builder(Logger logger, Level level, String message, Throwable throwable) {
			this.logger = logger;
			this.level = level;
			this.message = message;
			this.throwable = throwable;
		}

		/**
		 * @param message Entry text
		 * @return this entry
		 */
		public Builder msg(String message) {
			this.message = message;
			return this;
		}

		/**
		 * @param key   Tag name
		 * @param value Tag value
		 * @return this entry
		 */
		public Builder tag(String key, Object value) {
			tags.append(' ').append(key).append('=').append(value);
			return this;
		}

		/**
		 * Writes the entry.
		 */
		public void log() {
			logger.log(level, message + tags, throwable);
		}
	}
}
