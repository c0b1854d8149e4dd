package com.fendenor.tracer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fendenor.collector.Collector;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.ThreadContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExportTest {

	@BeforeAll
	static void collector() {
		TestSupport.startCollector(0);
	}

	@Test
	void stoppedSpansReachTheCollectorWithTheirTagsEventAndThreadContext() throws Exception {
		ThreadContext.put("customerId", "C1");
		ThreadContext.put("tenantId", "T1");
		TemnTracer tracer = TemnTracerRegistry.getTracer("P", "export");
		TemnSpan span = tracer.startSpan("tagged").tag("text", "plain").tag("formatted", "a={} b={}", 5, "x")
				.tag("flag", true).tag("ratio", 0.5).tag("count", 7L).addEvent("happened");
		assertEquals(span.getTracerID(), ThreadContext.get("uuId"));
		span.stopSpan();
		ThreadContext.clearMap();
		tracer.startSpan("current");
		tracer.stopCurrentSpan();

		Collector.Received tagged = TestSupport.await("tagged");
		assertEquals("TEMN-P-export", tagged.serviceName());
		assertEquals("SPAN_KIND_PRODUCER", tagged.kind());
		assertEquals(span.getSpanID(), tagged.spanId());
		assertEquals(Map.of("text", "plain", "formatted", "a=5 b=x", "flag", "true", "ratio", "0.5", "count", "7",
				"customerId", "C1", "tenantId", "T1"), tagged.attributes());
		assertEquals(List.of("happened"), tagged.events());
		assertEquals("TEMN-P-export", TestSupport.await("current").serviceName());
	}
}
