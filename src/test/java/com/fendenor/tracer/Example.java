package com.fendenor.tracer;

/**
 * The README's example: a span, and a second span of its trace started from its context string.
 */
public class Example {

	/**
	 * Starts and stops both spans and prints their ids; they are exported when the JVM exits.
	 *
	 * @param args none
	 */
	public static void main(String[] args) {
		TemnTracer tracer = TemnTracerRegistry.getTracer("SHOP", "orders");
		TemnSpan order = tracer.startSpan("place order").tag("orderId", "A-1001");
		TemnSpan payment = tracer.getPropagationContext("take payment", order.setPropagationString());
		payment.stopSpan();
		order.stopSpan();
		System.out.println("place order:  trace " + order.getTracerID() + " span " + order.getSpanID());
		System.out.println("take payment: trace " + payment.getTracerID() + " span " + payment.getSpanID());
	}
}
