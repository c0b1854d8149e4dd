// Stand-in for the maker's logging library com.fendenor.logger (no registry serves it).
package com.fendenor.logger.alert;

import com.fendenor.logger.diagnostics.Diagnostic;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the maker's logging library: alerts of a module, logged through log4j at ERROR.
 */
public class Alert {

	private final Logger logger;

	/**
	 * @param productName Product name
	 * @param moduleName  Module name
	 */
	public Alert(String productName, String moduleName) {
		logger = LogManager.getLogger(productName + "." + moduleName);
	}

	/**
	 * Logs the throwable.
	 *
	 * @param throwable the error to log
	 */
	public void error(Throwable throwable) {
		logger.error(throwable.getMessage(), throwable);
	}

	/**
	 * @param message Alert text
	 * @return an entry to tag, then log
	 */
	public Diagnostic.Builder prepareError(String message) {
		return prepareError(message, null);
	}

	/**
	 * @param message   Alert text
	 * @param throwable the error logged with it
	 * @return an entry to tag, then log
	 */
	public Diagnostic.Builder prepareError(String message, Throwable throwable) {
		return new Diagnostic.Builder(logger, Level.ERROR, message, throwable);
	}
}
