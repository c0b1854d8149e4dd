package com.fendenor.tracer;

import javax.jms.BytesMessage;
import javax.jms.MapMessage;
import javax.jms.ObjectMessage;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.xml.ws.spi.http.HttpExchange;

/**
 * Creates spans, or resumes spans from context carried in JMS messages, HTTP exchanges, the
 * thread, a string or a custom carrier.
 */
public interface TemnTracer {

  public String getTracerName();

  public TemnSpan startSpan(String spanName);

  public TemnSpan getPropagationJMS(String header, BytesMessage message);

  public TemnSpan getPropagationJMS(String header, MapMessage message);

  public TemnSpan getPropagationJMS(String header, ObjectMessage message);

  public TemnSpan getPropagationJMS(String header, StreamMessage message);

  public TemnSpan getPropagationJMS(String header, TextMessage message);

  public TemnSpan getPropagationHTTP(String header, HttpExchange exchange);

  public TemnSpan getPropagationThread(String header);

  public TemnSpan getPropagationContext(String header, String context);

  /**
   * The header argument names the span created from the extracted context.
   */
  public <C> TemnSpan getPropagationCustom(String header, C carrier, MapGetter<C> getter);
  
  public void stopCurrentSpan();
}
