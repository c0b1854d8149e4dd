package com.fendenor.tracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.fendenor.collector.Collector;

import io.opentelemetry.context.propagation.TextMapSetter;

import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.jms.BytesMessage;
import javax.jms.MapMessage;
import javax.jms.ObjectMessage;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.xml.ws.spi.http.HttpExchange;

import org.apache.activemq.command.ActiveMQBytesMessage;
import org.apache.activemq.command.ActiveMQMapMessage;
import org.apache.activemq.command.ActiveMQObjectMessage;
import org.apache.activemq.command.ActiveMQStreamMessage;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PropagationTest {

	private final TemnTracer sender = TemnTracerRegistry.getTracer("P", "sender");
	private final TemnTracer receiver = TemnTracerRegistry.getTracer("P", "receiver");
	private final Map<String, TemnSpan> sent = new HashMap<>();

	@BeforeAll
	static void collector() {
		TestSupport.startCollector(0);
	}

	/**
	 * Sends the context of a new span of the sender and receives it, stopping both spans.
	 */
	private void roundTrip(String name, Consumer<TemnSpan> send, Function<String, TemnSpan> receive) {
		TemnSpan span = sender.startSpan("send " + name);
		send.accept(span);
		receive.apply("receive " + name).stopSpan();
		span.stopSpan();
		sent.put(name, span);
	}

	/**
	 * Checks that the span received in the round trip is a child of the sent one.
	 */
	private Collector.Received continued(String name) throws InterruptedException {
		Collector.Received received = TestSupport.await("receive " + name);
		assertEquals(sent.get(name).getTracerID(), received.traceId(), name);
		assertEquals(sent.get(name).getSpanID(), received.parentSpanId(), name);
		return received;
	}

	@Test
	void jmsMessagesCarryTheContext() throws Exception {
		TextMessage text = new ActiveMQTextMessage();
		BytesMessage bytes = new ActiveMQBytesMessage();
		MapMessage map = new ActiveMQMapMessage();
		ObjectMessage object = new ActiveMQObjectMessage();
		StreamMessage stream = new ActiveMQStreamMessage();
		roundTrip("text", span -> span.setPropagationJMS(text), name -> receiver.getPropagationJMS(name, text));
		roundTrip("bytes", span -> span.setPropagationJMS(bytes), name -> receiver.getPropagationJMS(name, bytes));
		roundTrip("map", span -> span.setPropagationJMS(map), name -> receiver.getPropagationJMS(name, map));
		roundTrip("object", span -> span.setPropagationJMS(object), name -> receiver.getPropagationJMS(name, object));
		roundTrip("stream", span -> span.setPropagationJMS(stream), name -> receiver.getPropagationJMS(name, stream));
		for (String name : List.of("text", "bytes", "map", "object", "stream")) {
			assertEquals("SPAN_KIND_CONSUMER", continued(name).kind());
		}
	}

	@Test
	void jmsErrorsAreLoggedAndAMessageWithoutContextStartsANewTrace() throws Exception {
		StringWriter log = TestSupport.captureLog();
		ActiveMQTextMessage readOnly = new ActiveMQTextMessage();
		readOnly.setReadOnlyProperties(true);
		TemnSpan span = sender.startSpan("send read-only");
		span.setPropagationJMS(readOnly);
		span.stopSpan();
		assertNull(readOnly.getStringProperty("traceparent"));
		assertTrue(log.toString().contains("MessageNotWriteableException"), log.toString());

		receiver.getPropagationJMS("receive without context", new ActiveMQTextMessage()).stopSpan();
		Collector.Received received = TestSupport.await("receive without context");
		assertNotEquals(span.getTracerID(), received.traceId());
		assertEquals("", received.parentSpanId());
	}

	@Test
	void httpConnectionAndExchangeCarryTheContext() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:9/").openConnection();
		HttpExchange exchange = mock(HttpExchange.class);
		roundTrip("http", span -> span.setPropagationHTTP(connection), name -> {
			when(exchange.getRequestHeader("traceparent")).thenReturn(connection.getRequestProperty("traceparent"));
			return receiver.getPropagationHTTP(name, exchange);
		});
		assertEquals(sent.get("http").getContextID(), connection.getRequestProperty("traceparent"));
		continued("http");
	}

	@Test
	void threadCarriesTheContextToAnotherThread() throws Exception {
		roundTrip("thread", TemnSpan::setPropagationThread, name -> {
			TemnSpan[] received = new TemnSpan[1];
			Thread other = new Thread(() -> received[0] = receiver.getPropagationThread(name));
			other.start();
			try {
				other.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return received[0];
		});
		continued("thread");
	}

	@Test
	void stringCarriesTheContextAndAMalformedOneStartsANewTrace() throws Exception {
		String[] context = new String[1];
		roundTrip("string", span -> {
			context[0] = span.setPropagationString();
			assertEquals(span.getContextID(), context[0]);
		}, name -> receiver.getPropagationContext(name, context[0]));
		continued("string");

		receiver.getPropagationContext("receive malformed", "00-not-a-context").stopSpan();
		Collector.Received received = TestSupport.await("receive malformed");
		assertNotEquals(sent.get("string").getTracerID(), received.traceId());
		assertEquals("", received.parentSpanId());
	}

	@Test
	void customCarrierCarriesTheContext() throws Exception {
		Map<String, String> carrier = new HashMap<>();
		TextMapSetter<Map<String, String>> setter = Map::put;
		MapGetter<Map<String, String>> getter = new MapGetter<>() {
			@Override
			public Iterable<String> keys(Map<String, String> map) {
				return map.keySet();
			}

			@Override
			public String get(Map<String, String> map, String key) {
				return map.get(key);
			}
		};
		roundTrip("custom", span -> span.setPropagationCustom(carrier, setter),
				name -> receiver.getPropagationCustom(name, carrier, getter));
		continued("custom");
	}
}
