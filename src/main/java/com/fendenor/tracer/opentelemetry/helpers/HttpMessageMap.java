package com.fendenor.tracer.opentelemetry.helpers;

import io.opentelemetry.context.propagation.TextMapGetter;
import io.opentelemetry.context.propagation.TextMapSetter;

import java.net.HttpURLConnection;

import javax.xml.ws.spi.http.HttpExchange;

/**
 * Reads trace context from the request headers of an incoming HTTP exchange and writes it into the
 * request properties of an outgoing connection.
 */
public class HttpMessageMap {

  private HttpMessageMap() {
    throw new IllegalStateException("Utility class");
  }

  public static final TextMapGetter<HttpExchange> getter = new TextMapGetter<HttpExchange>() {

    @Override
    public Iterable<String> keys(HttpExchange exchange) {
      return exchange.getRequestHeaders().keySet();
    }

    @Override
    public String get(HttpExchange exchange, String key) {
      return exchange.getRequestHeader(key);
    }
  };

  public static final TextMapSetter<HttpURLConnection> setter = new TextMapSetter<HttpURLConnection>() {
    @Override
    public void set(HttpURLConnection connection, String key, String value) {
      connection.setRequestProperty(key, value);
    }
  };
}
