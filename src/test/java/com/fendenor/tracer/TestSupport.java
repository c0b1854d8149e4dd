package com.fendenor.tracer;

import com.fendenor.collector.Collector;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;

import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.WriterAppender;

/**
 * What the tests share: the collector stand-in that the library exports to, and the log4j output.
 */
final class TestSupport {

	static Collector collector;

	private TestSupport() {
	}

	/**
	 * Starts the collector stand-in on the port and points the library at it; called before the
	 * registry loads, as it reads the port once.
	 *
	 * @param port port to listen on, 0 for a free one
	 */
	static void startCollector(int port) {
		try {
			collector = new Collector(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.setProperty("temn.tracer.port", String.valueOf(collector.getPort()));
	}

	/**
	 * Waits at most 30 s for the collector to receive the span of that name.
	 *
	 * @param name Span name
	 * @return the span as received
	 */
	static Collector.Received await(String name) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			for (Collector.Received received : collector.getReceived()) {
				if (received.name().equals(name)) {
					return received;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("The collector did not receive the span " + name);
	}

	/**
	 * @return what the root logger writes from now on
	 */
	static StringWriter captureLog() {
		StringWriter log = new StringWriter();
		LoggerContext context = LoggerContext.getContext(false);
		Appender appender = WriterAppender.newBuilder().setName("test").setTarget(log).build();
		appender.start();
		context.getRootLogger().addAppender(appender);
		return log;
	}
}
