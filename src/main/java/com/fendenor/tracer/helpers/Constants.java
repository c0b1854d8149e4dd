package com.fendenor.tracer.helpers;

public class Constants {

	/**
	 * OpenTelemetry Collector port
	 */
	public static final String KEY_PROP_TRACER_EXPORTER_PORT = "temn.tracer.port";
	/**
	 * Default Port used in the OpenTelemetry Collector
	 */
	public static final String DEFAULT_PROP_TRACER_EXPORTER_PORT = "4317";

	/**
	 * OpenTelemetry Collector hostname
	 */
	public static final String KEY_PROP_TRACER_EXPORTER_HOST = "temn.tracer.host";
	/**
	 * Default hostname used in the OpenTelemetry Collector
	 */
	public static final String DEFAULT_PROP_TRACER_EXPORTER_HOST = "localhost";

	/**
	 * String: the provider that will run the Tracer.
	 */
	public static final String KEY_PROP_TRACER_PROVIDER = "temn.tracer.provider";

	/**
	 * Default Tracer provider used.
	 */
	public static final String DEFAULT_PROP_TRACER_PROVIDER = "opentelemetry";

	/**
	 * Boolean: disable Tracer usage
	 * <p>
	 * Default: false
	 * </p>
	 */
	public static final String KEY_PROP_TRACER_DISABLED = "temn.tracer.disabled";
	/**
	 * Tracing is on unless this property is set to true.
	 */
	public static final boolean DEFAULT_PROP_TRACER_DISABLED = false;

	/**
	 * String: specify the path for the tracer log file
	 * <p>
	 * Default: null
	 * </p>
	 */
	public static final String KEY_PROP_LOG_FILE_PATH = "temn.tracer.log.file.path";
	/**
	 * With no path given, no log file path is set by default.
	 */
	public static final String DEFAULT_PROP_LOG_FILE_PATH = null;

	/**
	 * Integer: specify the interval for checking the connection to the OTel
	 * Exporters
	 * <p>
	 * Default: 60
	 * </p>
	 */
	public static final String KEY_PROP_TRACER_OTEL_CHECK_INTERVAL = "temn.tracer.otel.availabilty.check.interval";
	/**
	 * The value is a string, so whatever reads it must parse it to a number of seconds.
	 */
	public static final String DEFAULT_PROP_TRACER_OTEL_CHECK_INTERVAL = "60";

	private Constants() {
		// Stops even reflective instantiation of this constants holder.
		throw new IllegalStateException("Utility class");
	}
}
