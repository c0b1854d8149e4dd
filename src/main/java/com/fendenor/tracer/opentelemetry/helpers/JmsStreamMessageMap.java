/*
 * Gives OpenTelemetry a TextMapGetter and TextMapSetter over a JMS StreamMessage's string
 * properties, independent of the stream body. keys and get read property names and values, and set
 * writes a value. When any JMS call throws, the JMSException is reported to the alert logger and
 * the method returns normally, with an empty list, null or no write.
 */
package com.fendenor.tracer.opentelemetry.helpers;

import com.fendenor.logger.Logger;
import com.fendenor.logger.alert.Alert;

import io.opentelemetry.context.propagation.TextMapGetter;
import io.opentelemetry.context.propagation.TextMapSetter;

import java.util.Collections;

import javax.jms.JMSException;
import javax.jms.StreamMessage;

public class JmsStreamMessageMap {

  private static final Alert loggerAlert;
  static {
    final String productName = "TRACER";
    final String moduleName = "MESSAGEMAP";

    loggerAlert = Logger.forAlert().forModule(productName, moduleName);
  };

  private JmsStreamMessageMap() {
    throw new IllegalStateException("Utility class");
  }

  public static final TextMapGetter<StreamMessage> getter = new TextMapGetter<StreamMessage>() {

    @Override
    public Iterable<String> keys(StreamMessage msg) {
        Iterable<String> ret = Collections.emptyList();
        try {
          // Copying the Enumeration into an ArrayList keeps the returned iterable independent of
          // later changes to the message.
          ret = Collections.list(msg.getPropertyNames());
          
        } catch (JMSException e) {
          // When enumeration fails the error is logged and an empty key set is returned.
          loggerAlert.error(e);
        }
          return ret;
    }

    @Override
    public String get(StreamMessage msg, String key) {
      String ret = null;
      try {
        // A property that is not set comes back as null, and so does a JMS error.
        ret = msg.getStringProperty(key);
        
      } catch (JMSException e) {
        loggerAlert.error(e);
      }
      return ret;
    }
  };

  public static final TextMapSetter<StreamMessage> setter = new TextMapSetter<StreamMessage>() {
    @Override
    public void set(StreamMessage msg, String key, String value) {
      try {
        // On a received message the properties stay read-only until cleared, so this call throws
        // and the value is not stored.
        msg.setStringProperty(key, value);
        
      } catch (JMSException e) {
        loggerAlert.error(e);
      }
    }
  };
}
