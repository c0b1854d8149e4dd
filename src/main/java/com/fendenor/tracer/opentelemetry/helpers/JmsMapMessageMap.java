/*
 * Lets OpenTelemetry read and write trace context in the string properties of a JMS MapMessage. It
 * uses the message's properties, not its map body. The getter enumerates property names and
 * fetches values, and the setter stores them. Each of the three methods logs a JMSException to the
 * alert logger and carries on instead of throwing.
 */
package com.fendenor.tracer.opentelemetry.helpers;

import com.fendenor.logger.Logger;
import com.fendenor.logger.alert.Alert;

import io.opentelemetry.context.propagation.TextMapGetter;
import io.opentelemetry.context.propagation.TextMapSetter;

import java.util.Collections;

import javax.jms.JMSException;
import javax.jms.MapMessage;

public class JmsMapMessageMap {

  private static final Alert loggerAlert;
  static {
    final String productName = "TRACER";
    final String moduleName = "MESSAGEMAP";

    loggerAlert = Logger.forAlert().forModule(productName, moduleName);
  };

  private JmsMapMessageMap() {
    throw new IllegalStateException("Utility class");
  }

  public static final TextMapGetter<MapMessage> getter = new TextMapGetter<MapMessage>() {

    @Override
    public Iterable<String> keys(MapMessage msg) {
      Iterable<String> ret = Collections.emptyList();
      try {
        // The property Enumeration is copied into an ArrayList, so later changes to the message do
        // not affect the returned keys.
        ret = Collections.list(msg.getPropertyNames());
        
      } catch (JMSException e) {
        // On failure keys returns an empty iterable.
        loggerAlert.error(e);
      }
        return ret;
    }

    @Override
    public String get(MapMessage msg, String key) {
      String ret = null;
      try {
        // A key with no property gives null, and so does a JMS error.
        ret = msg.getStringProperty(key);
        
      } catch (JMSException e) {
        loggerAlert.error(e);
      }
      return ret;
    }
  };

  public static final TextMapSetter<MapMessage> setter = new TextMapSetter<MapMessage>() {
    @Override
    public void set(MapMessage msg, String key, String value) {
      try {
        // Writing properties of a received message throws until its properties are cleared; that
        // error is only logged.
        msg.setStringProperty(key, value);
        
      } catch (JMSException e) {
        loggerAlert.error(e);
      }
    }
  };
}
