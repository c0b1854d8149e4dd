// Stand-in for the maker's logging library com.fendenor.logger (no registry serves it).
package com.fendenor.logger.logging.facade;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * Stand-in for the maker's logging library: sets up log4j for a product.
 */
public final class LoggerFactory {

	private LoggerFactory() {
	}

	/**
	 * Starts log4j with the configuration that it finds by default.
	 *
	 * @param productName Product name
	 */
	public static void init(String productName) {
		LogManager.getContext(false);
	}

	/**
	 * Applies the file as the log4j configuration, replacing the default one.
	 *
	 * @param productName   Product name
	 * @param configuration log4j configuration file
	 */
	public static void init(String productName, File configuration) {
		Configurator.reconfigure(configuration.toURI());
	}
}
