/*
 * Entry point for spans. startSpan begins a new span, and each getPropagation method starts a span
 * from context carried by a JMS message, an HTTP exchange, the current thread, a context string or
 * a custom carrier read through a MapGetter.
 */
package com.fendenor.tracer;

import javax.jms.BytesMessage;
import javax.jms.MapMessage;
import javax.jms.ObjectMessage;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.xml.ws.spi.http.HttpExchange;

public interface TemnTracer {

  public String getTracerName();

  public TemnSpan startSpan(String spanName);

  public TemnSpan getPropagationJMS(String spanName, BytesMessage message);

  public TemnSpan getPropagationJMS(String spanName, MapMessage message);

  public TemnSpan getPropagationJMS(String spanName, ObjectMessage message);

  public TemnSpan getPropagationJMS(String spanName, StreamMessage message);

  public TemnSpan getPropagationJMS(String spanName, TextMessage message);

  public TemnSpan getPropagationHTTP(String spanName, HttpExchange exchange);

  public TemnSpan getPropagationThread(String spanName);

  public TemnSpan getPropagationContext(String spanName, String context);

  /**
   * Starts a span named spanName from the context that the getter reads from the carrier.
   */
  public <C> TemnSpan getPropagationCustom(String spanName, C carrier, MapGetter<C> getter);
  
  public void stopCurrentSpan();
}
