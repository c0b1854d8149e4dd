package com.fendenor.tracer;

import com.fendenor.tracer.opentelemetry.OpenTelemetryRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * A service's own provider, registered under META-INF/services and chosen by the name "custom".
 */
public class CustomRegistry extends OpenTelemetryRegistry {

	static final List<String> SERVED = new ArrayList<>();

	@Override
	public String getProviderName() {
		return "custom";
	}

	@Override
	public TemnTracer getTracer(String productName, String tracerName) {
		SERVED.add(tracerName);
		return super.getTracer(productName, tracerName);
	}
}
