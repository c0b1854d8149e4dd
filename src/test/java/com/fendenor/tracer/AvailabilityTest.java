package com.fendenor.tracer;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendenor.tracer.opentelemetry.OpenTelemetryRegistry;

import java.io.StringWriter;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class AvailabilityTest {

	@Test
	void unreachableCollectorMakesNewTracersInertUntilItIsBack() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty("temn.tracer.port", String.valueOf(port));
		System.setProperty("temn.tracer.otel.availabilty.check.interval", "1");
		StringWriter log = TestSupport.captureLog();
		TemnTracerRegistry.init();

		for (int i = 0; i < 300 && OpenTelemetryRegistry.OTEL_AVAILABILITY_STATUS; i++) {
			Thread.sleep(100);
		}
		assertTrue(log.toString().contains("The endpoint http://localhost:" + port + " is unavailable"), log.toString());
		TemnTracer whileDown = TemnTracerRegistry.getTracer("P", "while down");
		assertNull(whileDown.startSpan("while down").setPropagationString());

		TestSupport.startCollector(port);
		for (int i = 0; i < 100 && !OpenTelemetryRegistry.OTEL_AVAILABILITY_STATUS; i++) {
			Thread.sleep(100);
		}
		assertNull(whileDown.startSpan("while down").setPropagationString());
		TemnTracerRegistry.getTracer("P", "while down").startSpan("back").stopSpan();
		TestSupport.await("back");
	}
}
