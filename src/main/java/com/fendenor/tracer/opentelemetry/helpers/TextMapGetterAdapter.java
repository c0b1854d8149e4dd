/*
 * Wraps the tracer's own MapGetter as an OpenTelemetry TextMapGetter, passing keys and get
 * straight through, so a carrier read through MapGetter can be used for OpenTelemetry context
 * extraction.
 */
package com.fendenor.tracer.opentelemetry.helpers;

import com.fendenor.tracer.MapGetter;

import io.opentelemetry.context.propagation.TextMapGetter;

public class TextMapGetterAdapter<C> implements TextMapGetter<C> {
    private final MapGetter<C> mapGetter;

    public TextMapGetterAdapter(MapGetter<C> mapGetter) {
        this.mapGetter = mapGetter;
    }

    @Override
    public Iterable<String> keys(C carrier) {
        return mapGetter.keys(carrier);
    }

    @Override
    public String get(C carrier, String key) {
        return mapGetter.get(carrier,key);
    }
}
