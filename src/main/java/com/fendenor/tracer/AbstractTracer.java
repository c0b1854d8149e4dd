/*
 * Base for tracer classes: the constructor builds alert and diagnostic loggers for the
 * TRACER/REGISTER module, and replaceUIID puts a value into the calling thread's Log4j
 * ThreadContext or removes it.
 */
package com.fendenor.tracer;

import com.fendenor.logger.Logger;
import com.fendenor.logger.alert.Alert;
import com.fendenor.logger.diagnostics.Diagnostic;

import org.apache.logging.log4j.ThreadContext;

public abstract class AbstractTracer {

	protected Diagnostic loggerDiag;
	protected Alert loggerAlert;

	protected AbstractTracer() {
		final String productName = "TRACER";
		final String moduleName = "REGISTER";

		loggerAlert = Logger.forAlert().forModule(productName, moduleName);
		loggerDiag = Logger.forDiagnostic().forModule(productName, moduleName);
	}

	/**
	 * A null uiid removes the key instead of storing null, so later lookups on this thread find no
	 * entry.
	 */
	protected void replaceUIID(String key, String uiid) {
		if (uiid == null)
			ThreadContext.remove(key);
		else
			ThreadContext.put(key, uiid);
	}
}
