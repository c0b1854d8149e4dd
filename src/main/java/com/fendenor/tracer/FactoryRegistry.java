/*
 * Picks the TracerRegistry implementation by scanning ServiceLoader providers on the given class
 * loader. It returns the first provider whose name matches the configured provider, ignoring case,
 * and falls back to a new OpenTelemetryRegistry when none match.
 */
package com.fendenor.tracer;

import com.fendenor.logger.Logger;
import com.fendenor.logger.data.Configuration;
import com.fendenor.logger.diagnostics.Diagnostic;
import com.fendenor.tracer.helpers.Constants;
import com.fendenor.tracer.opentelemetry.OpenTelemetryRegistry;

import java.util.ServiceLoader;

public class FactoryRegistry {

	private static final Diagnostic loggerDiag = Logger.forDiagnostic().forModule("TRACER", "REGISTER");

	private FactoryRegistry() {
	}

	@SuppressWarnings("Java9ServiceLoader")
	protected static TracerRegistry getRegistry(ClassLoader classLoader) {
		// A null classLoader makes ServiceLoader use the system class loader.
		ServiceLoader<TracerRegistry> serviceLoader = ServiceLoader.load(TracerRegistry.class, classLoader);
		String implementationProp = Configuration.getEnv(Constants.KEY_PROP_TRACER_PROVIDER,
				Constants.DEFAULT_PROP_TRACER_PROVIDER);
		// The loop stops at the first match, so the provider that ServiceLoader lists first wins;
		// for example a configured OPENTELEMETRY matches a provider named opentelemetry.
		for (TracerRegistry tr : serviceLoader) {
			if (tr.getProviderName().equalsIgnoreCase(implementationProp)) {
				loggerDiag.prepareDebug().msg("Using TracerRegistry implementation: " + tr.getClass().getName())
						.log();
				return tr;
			}
		}

		// Reached when no provider is registered or none matches.
		TracerRegistry tr = new OpenTelemetryRegistry();
		loggerDiag.prepareDebug().msg("Using Default TracerRegistry implementation: " + tr.getClass().getName())
				.log();
		return tr;
	}
}
