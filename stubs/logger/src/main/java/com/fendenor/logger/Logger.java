// Stand-in for the maker's logging library com.fendenor.logger (no registry serves it).
package com.fendenor.logger;

import com.fendenor.logger.alert.Alert;
import com.fendenor.logger.diagnostics.Diagnostic;

/**
 * Stand-in for the maker's logging library: hands out the alert and diagnostic loggers of a
 * product's module, each writing through log4j.
 */
public final class Logger {

	private Logger() {
	}

	/**
	 * @return the maker of alert loggers
	 */
	public static Modules<Alert> forAlert() {
		return Alert::new;
	}

	/**
	 * @return the maker of diagnostic loggers
	 */
	public static Modules<Diagnostic> forDiagnostic() {
		return Diagnostic::new;
	}

	/**
	 * Makes the logger of one module of a product.
	 */
	public interface Modules<T> {

		/**
		 * @param productName Product name
		 * @param moduleName  Module name
		 * @return the logger writing to the log4j logger {@code <product>.<module>}
		 */
		T forModule(String productName, String moduleName);
	}
}
