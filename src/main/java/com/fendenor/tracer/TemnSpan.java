/*
 * Span handle that tracing code records on and hands on. The tag and addEvent methods return a
 * TemnSpan, so calls can be chained. The setPropagation methods write the span's context into a
 * JMS message, an HTTP connection, the current thread, a string or a custom carrier through a
 * TextMapSetter, and stopSpan ends the span.
 */
package com.fendenor.tracer;

import io.opentelemetry.context.propagation.TextMapSetter;

import java.net.HttpURLConnection;

import javax.jms.BytesMessage;
import javax.jms.MapMessage;
import javax.jms.ObjectMessage;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

public interface TemnSpan {

	public TemnSpan addEvent(String name);
	
	public TemnSpan tag(String key, String value);

	public TemnSpan tag(String key, String value, Object... args);

	public TemnSpan tag(String key, boolean value);

	public TemnSpan tag(String key, double value);

	public TemnSpan tag(String key, long value);
	
	public void stopSpan();
	
	public void setPropagationJMS(TextMessage message);
	
	public void setPropagationJMS(BytesMessage message);
	
	public void setPropagationJMS(MapMessage message);
	
	public void setPropagationJMS(ObjectMessage message);

	public void setPropagationJMS(StreamMessage message);
	
	public void setPropagationHTTP(HttpURLConnection connection);
	
	public void setPropagationThread();

	public String setPropagationString();

	public <C> void setPropagationCustom(C carrier, TextMapSetter<C> setter);
	
	public void makeCurrent();
	
	public String getTracerID();

	public String getSpanID();
	
	public String getContextID();

	public void setBaggage(String key, String value);
}
