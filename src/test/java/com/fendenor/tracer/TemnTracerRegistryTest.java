package com.fendenor.tracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TemnTracerRegistryTest {

	@BeforeAll
	static void collector() {
		TestSupport.startCollector(0);
	}

	@Test
	void getTracerGivesOneTracerPerPairWhoseSpansHaveW3cIds() {
		TemnTracer tracer = TemnTracerRegistry.getTracer("P", "T");
		assertEquals("T", tracer.getTracerName());
		assertSame(tracer, TemnTracerRegistry.getTracer("P", "T"));

		TemnSpan span = tracer.startSpan("ids");
		assertTrue(span.getTracerID().matches("[0-9a-f]{32}"));
		assertTrue(span.getSpanID().matches("[0-9a-f]{16}"));
		assertTrue(span.getContextID().matches("00-" + span.getTracerID() + "-" + span.getSpanID() + "-[0-9a-f]{2}"));
		span.stopSpan();
	}

	@Test
	void providerSettingChoosesTheRegistryAndFallsBackToOpenTelemetry() {
		assertNotNull(TemnTracerRegistry.getTracer("P", "first"));
		assertTrue(CustomRegistry.SERVED.isEmpty());

		System.setProperty("temn.tracer.provider", "custom");
		TemnTracerRegistry.refresh();
		assertNotNull(TemnTracerRegistry.getTracer("P", "second"));
		assertEquals(List.of("second"), CustomRegistry.SERVED);

		System.setProperty("temn.tracer.provider", "nobody");
		TemnTracerRegistry.refresh();
		assertNotNull(TemnTracerRegistry.getTracer("P", "third"));
		assertEquals(List.of("second"), CustomRegistry.SERVED);
		System.clearProperty("temn.tracer.provider");
	}
}
