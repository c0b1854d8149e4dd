/*
 * Static facade over a single TracerRegistry. The first call to init, getTracer or
 * setTracerDisabled creates the singleton, whose constructor asks FactoryRegistry for a registry
 * using factoryClassLoader; every later call delegates to that registry. setFactoryClassLoader
 * only affects the choice if it is called before that first call, or before refresh, which reloads
 * the registry.
 */
package com.fendenor.tracer;

public class TemnTracerRegistry {

	private static TemnTracerRegistry INSTANCE = null;

	private static TracerRegistry tracerRegistry;

	private static ClassLoader factoryClassLoader;

	private TemnTracerRegistry() {
		// If refresh has already set a registry before the first instance is built, that registry
		// is kept.
		if (tracerRegistry == null) {
			tracerRegistry = FactoryRegistry.getRegistry(factoryClassLoader);
		}
	}

	private TracerRegistry getTracerRegistry() {
		return tracerRegistry;
	}

	private static TemnTracerRegistry getInstance() {

		if (INSTANCE == null) {
			INSTANCE = new TemnTracerRegistry();
		}
		return INSTANCE;
	}

	public static void init() {
		getInstance();
	}

	public static void refresh() {
		tracerRegistry = FactoryRegistry.getRegistry(factoryClassLoader);
	}

	public static TemnTracer getTracer(String productName, String tracerName) {
		return getInstance().getTracerRegistry().getTracer(productName, tracerName);
	}

	public static void setTracerDisabled(boolean tracerDisable) {
		getInstance().getTracerRegistry().setTracerDisable(tracerDisable);
	}

	/**
	 * @return the factoryClassLoader
	 */
	public static ClassLoader getFactoryClassLoader() {
		return factoryClassLoader;
	}

	/**
	 * @param factoryClassLoader the factoryClassLoader to set
	 */
	public static void setFactoryClassLoader(ClassLoader factoryClassLoader) {
		TemnTracerRegistry.factoryClassLoader = factoryClassLoader;
	}

}
