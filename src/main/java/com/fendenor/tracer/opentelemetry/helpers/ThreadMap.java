package com.fendenor.tracer.opentelemetry.helpers;

import io.opentelemetry.context.propagation.TextMapGetter;
import io.opentelemetry.context.propagation.TextMapSetter;

import java.util.Map;

/**
 * Carries trace context from one thread to another in the map that the registry shares between
 * them, read and written as StringMap does.
 */
public class ThreadMap {

  private ThreadMap() {
    throw new IllegalStateException("Utility class");
  }

  public static final TextMapGetter<Map<String, String>> getter = StringMap.getter;

  public static final TextMapSetter<Map<String, String>> setter = StringMap.setter;
}
