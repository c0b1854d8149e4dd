/*
 * Adapts a JMS BytesMessage to OpenTelemetry's TextMapGetter and TextMapSetter so trace context
 * can travel in the message's string properties. The getter lists property names and reads values,
 * and the setter writes them. A JMSException from any of the three methods is logged through the
 * class's alert logger instead of being thrown.
 */
package com.fendenor.tracer.opentelemetry.helpers;

import com.fendenor.logger.Logger;
import com.fendenor.logger.alert.Alert;

import io.opentelemetry.context.propagation.TextMapGetter;
import io.opentelemetry.context.propagation.TextMapSetter;

import java.util.Collections;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

public class JmsBytesMessageMap {

	private static final Alert loggerAlert;

	static {
		final String productName = "TRACER";
		final String moduleName = "MESSAGEMAP";

		loggerAlert = Logger.forAlert().forModule(productName, moduleName);
	};

	private JmsBytesMessageMap() {
		throw new IllegalStateException("Utility class");
	}

	public static final TextMapGetter<BytesMessage> getter = new TextMapGetter<BytesMessage>() {
		@Override
		public Iterable<String> keys(BytesMessage msg) {
			Iterable<String> ret = Collections.emptyList();
			try {
				// Collections.list copies the Enumeration into an ArrayList, so the returned keys
				// do not change if the message changes later.
				ret = Collections.list(msg.getPropertyNames());

			} catch (JMSException e) {
				// On a JMS failure the error is logged and keys returns an empty list.
				loggerAlert.error(e);
			}
			return ret;
		}

		@Override
		public String get(BytesMessage msg, String key) {
			String ret = null;
			try {
				// JMS returns null for a property that does not exist, and a JMS error also yields
				// null here.
				ret = msg.getStringProperty(key);

			} catch (JMSException e) {
				loggerAlert.error(e);
			}
			return ret;
		}
	};

	public static final TextMapSetter<BytesMessage> setter = new TextMapSetter<BytesMessage>() {
		@Override
		public void set(BytesMessage msg, String key, String value) {
			try {
				// A received message has read-only properties until clearProperties is called, so
				// writing to one throws; the error is logged and the entry is skipped.
				msg.setStringProperty(key, value);

			} catch (JMSException e) {
				loggerAlert.error(e);
			}
		}
	};
}
