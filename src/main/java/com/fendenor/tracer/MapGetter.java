/*
 * Read-only view of a carrier C: its keys and each key's value.
 */
package com.fendenor.tracer;

public interface MapGetter<C> {
  Iterable<String> keys(C carrier);
  String get(C carrier,  String key);
}
