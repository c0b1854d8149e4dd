// Stand-in for the OpenTelemetry Collector (a separate program that no registry here serves).
package com.fendenor.collector;

import io.grpc.Grpc;
import io.grpc.InsecureServerCredentials;
import io.grpc.Server;
import io.grpc.stub.StreamObserver;
import io.opentelemetry.proto.collector.trace.v1.ExportTraceServiceRequest;
import io.opentelemetry.proto.collector.trace.v1.ExportTraceServiceResponse;
import io.opentelemetry.proto.collector.trace.v1.TraceServiceGrpc;
import io.opentelemetry.proto.common.v1.AnyValue;
import io.opentelemetry.proto.common.v1.KeyValue;
import io.opentelemetry.proto.trace.v1.ResourceSpans;
import io.opentelemetry.proto.trace.v1.ScopeSpans;
import io.opentelemetry.proto.trace.v1.Span;

import java.io.IOException;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the OpenTelemetry Collector: an OTLP/gRPC trace receiver that prints one line for
 * each span that it receives and keeps the spans, so that a test can read them.
 */
public class Collector extends TraceServiceGrpc.TraceServiceImplBase {

	/**
	 * A span as received, with the service.name of its resource and its ids in hex.
	 */
	public record Received(String serviceName, String name, String kind, String traceId, String spanId,
			String parentSpanId, Map<String, String> attributes, List<String> events) {
	}

	private final List<Received> received = new CopyOnWriteArrayList<>();
	private final Server server;

	/**
	 * Starts listening.
	 *
	 * @param port port to listen on, 0 for a free one
	 * @throws IOException when the port cannot be bound
	 */
	public Collector(int port) throws IOException {
		server = Grpc.newServerBuilderForPort(port, InsecureServerCredentials.create()).addService(this).build()
				.start();
	}

	/**
	 * Listens on the port given as the argument, 4317 when none is given, until the JVM ends.
	 *
	 * @param args the port
	 * @throws Exception when the port cannot be bound
	 */
	public static void main(String[] args) throws Exception {
		Collector collector = new Collector(args.length > 0 ? Integer.parseInt(args[0]) : 4317);
		System.out.println("Collector listening on port " + collector.getPort());
		collector.server.awaitTermination();
	}

	/**
	 * @return the port listened on
	 */
	public int getPort() {
		return server.getPort();
	}

	/**
	 * @return the spans received so far, oldest first
	 */
	public List<Received> getReceived() {
		return received;
	}

	/**
	 * Prints and keeps every span of the request.
	 */
	@Override
	public void export(ExportTraceServiceRequest request, StreamObserver<ExportTraceServiceResponse> response) {
		for (ResourceSpans resourceSpans : request.getResourceSpansList()) {
			String serviceName = attributes(resourceSpans.getResource().getAttributesList()).get("service.name");
			for (ScopeSpans scopeSpans : resourceSpans.getScopeSpansList()) {
				for (Span span : scopeSpans.getSpansList()) {
					Received one = new Received(serviceName, span.getName(), span.getKind().name(),
							hex(span.getTraceId().toByteArray()), hex(span.getSpanId().toByteArray()),
							hex(span.getParentSpanId().toByteArray()), attributes(span.getAttributesList()),
							span.getEventsList().stream().map(Span.Event::getName).toList());
					System.out.println(one);
					received.add(one);
				}
			}
		}
		response.onNext(ExportTraceServiceResponse.getDefaultInstance());
		response.onCompleted();
	}

	private static String hex(byte[] bytes) {
		return HexFormat.of().formatHex(bytes);
	}

	private static Map<String, String> attributes(List<KeyValue> keyValues) {
		Map<String, String> attributes = new LinkedHashMap<>();
		for (KeyValue keyValue : keyValues) {
			AnyValue value = keyValue.getValue();
			attributes.put(keyValue.getKey(), switch (value.getValueCase()) {
				case BOOL_VALUE -> String.valueOf(value.getBoolValue());
				case INT_VALUE -> String.valueOf(value.getIntValue());
				case DOUBLE_VALUE -> String.valueOf(value.getDoubleValue());
				default -> value.getStringValue();
			});
		}
		return attributes;
	}
}
