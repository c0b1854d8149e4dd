package com.fendenor.tracer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.opentelemetry.api.baggage.Baggage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BaggageTest {

	@BeforeAll
	static void collector() {
		TestSupport.startCollector(0);
	}

	@Test
	void setBaggageAddsTheEntryToTheCurrentBaggage() {
		TemnSpan span = TemnTracerRegistry.getTracer("P", "baggage").startSpan("baggage");
		span.setBaggage("first", "1");
		span.setBaggage("second", "2");
		assertEquals("1", Baggage.current().getEntryValue("first"));
		assertEquals("2", Baggage.current().getEntryValue("second"));
		span.stopSpan();
	}
}
