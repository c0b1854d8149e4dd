/*
 * Bridges a JMS ObjectMessage to OpenTelemetry context propagation through the message's string
 * properties, leaving the serialized object body alone. The getter returns property names and
 * reads string values, and the setter adds them. Failures in the JMS calls are logged on the alert
 * logger and swallowed, so callers never see a JMSException.
 */
package com.fendenor.tracer.opentelemetry.helpers;

import com.fendenor.logger.Logger;
import com.fendenor.logger.alert.Alert;

import io.opentelemetry.context.propagation.TextMapGetter;
import io.opentelemetry.context.propagation.TextMapSetter;

import java.util.Collections;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

public class JmsObjectMessageMap {

  private static final Alert loggerAlert;
  static {
    final String productName = "TRACER";
    final String moduleName = "MESSAGEMAP";

    loggerAlert = Logger.forAlert().forModule(productName, moduleName);
  };

  private JmsObjectMessageMap() {
    throw new IllegalStateException("Utility class");
  }

  public static final TextMapGetter<ObjectMessage> getter = new TextMapGetter<ObjectMessage>() {

    @Override
    public Iterable<String> keys(ObjectMessage msg) {
      Iterable<String> ret = Collections.emptyList();
      try {
        // Collections.list copies the names into an ArrayList, so the result does not change when
        // the message changes.
        ret = Collections.list(msg.getPropertyNames());
        
      } catch (JMSException e) {
        // On a JMS error the error is logged and an empty list is returned as the key set.
        loggerAlert.error(e);
      }
        return ret;
    }

    @Override
    public String get(ObjectMessage msg, String key) {
      String ret = null;
      try {
        // Gives null both when the property is absent and when the JMS call fails.
        ret = msg.getStringProperty(key);
        
      } catch (JMSException e) {
        loggerAlert.error(e);
      }
      return ret;
    }
  };

  public static final TextMapSetter<ObjectMessage> setter = new TextMapSetter<ObjectMessage>() {
    @Override
    public void set(ObjectMessage msg, String key, String value) {
      try {
        // If the message's properties are read-only, as on a received message, the write throws;
        // the exception is logged and the value is dropped.
        msg.setStringProperty(key, value);
      
      } catch (JMSException e) {
        loggerAlert.error(e);
      }
    }
  };
}
