/*
 * Source of tracers, picked by FactoryRegistry through getProviderName.
 */
package com.fendenor.tracer;

public interface TracerRegistry {

  public String getProviderName();
    
  public TemnTracer getTracer(String productName, String tracerName);

  public void setTracerDisable(boolean tracerDisable);

}
