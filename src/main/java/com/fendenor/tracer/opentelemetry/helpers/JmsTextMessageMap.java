/*
 * Carries OpenTelemetry trace context in the string properties of a JMS TextMessage, separate from
 * its text body. The getter supplies property names and values to an extracting propagator, and
 * the setter lets an injecting propagator write entries. A JMSException in any method is written
 * to the alert logger rather than being thrown to the propagator.
 */
package com.fendenor.tracer.opentelemetry.helpers;

import com.fendenor.logger.Logger;
import com.fendenor.logger.alert.Alert;

import io.opentelemetry.context.propagation.TextMapGetter;
import io.opentelemetry.context.propagation.TextMapSetter;

import java.util.Collections;

import javax.jms.JMSException;
import javax.jms.TextMessage;

public class JmsTextMessageMap {

  private static final Alert loggerAlert;

  static {
    final String productName = "TRACER";
    final String moduleName = "MESSAGEMAP";

    loggerAlert = Logger.forAlert().forModule(productName, moduleName);
  };

  private JmsTextMessageMap() {
    throw new IllegalStateException("Utility class");
  }

  public static final TextMapGetter<TextMessage> getter = new TextMapGetter<TextMessage>() {

    @Override
    public Iterable<String> keys(TextMessage msg) {
      Iterable<String> ret = Collections.emptyList();
      try {
        // Collections.list copies the property names into an ArrayList, so later changes to the
        // message do not show up in the returned keys.
        ret = Collections.list(msg.getPropertyNames());
        
      } catch (JMSException e) {
        // A JMS failure is logged and keys returns an empty list.
        loggerAlert.error(e);
      }
        return ret;
    }

    @Override
    public String get(TextMessage msg, String key) {
      String ret = null;
      try {
        // Returns null for a property that is not present or when the read throws.
        ret = msg.getStringProperty(key);
        
      } catch (JMSException e) {
        loggerAlert.error(e);
      }
      return ret;
    }
  };

  public static final TextMapSetter<TextMessage> setter = new TextMapSetter<TextMessage>() {
    @Override
    public void set(TextMessage msg, String key, String value) {
      try {
        // Properties of a received message are read-only until cleared, so the write throws; the
        // error is logged and the key is skipped.
        msg.setStringProperty(key, value);
        
      } catch (JMSException e) {
        loggerAlert.error(e);
      }
    }
  };
}
