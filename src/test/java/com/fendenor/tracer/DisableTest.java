package com.fendenor.tracer;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DisableTest {

	@BeforeAll
	static void collector() {
		TestSupport.startCollector(0);
	}

	@Test
	void switchedOffSpansAreInertAndSwitchingOnExportsAgain() throws Exception {
		TemnTracer before = TemnTracerRegistry.getTracer("P", "before");
		TemnTracerRegistry.setTracerDisabled(true);
		TemnTracer whileOff = TemnTracerRegistry.getTracer("P", "while off");
		before.startSpan("off").stopSpan();
		whileOff.startSpan("off").stopSpan();

		TemnTracerRegistry.setTracerDisabled(false);
		TemnSpan afterOn = whileOff.startSpan("after on");
		assertNull(afterOn.setPropagationString());
		assertNull(afterOn.getTracerID());
		assertNull(afterOn.getSpanID());
		assertNull(afterOn.getContextID());
		afterOn.stopSpan();
		before.startSpan("on").stopSpan();
		TestSupport.await("on");
		assertTrue(TestSupport.collector.getReceived().stream().allMatch(span -> span.name().equals("on")));

		System.setProperty("temn.tracer.disabled", "true");
		assertNull(TemnTracerRegistry.getTracer("P", "configured").startSpan("configured").setPropagationString());
	}
}
