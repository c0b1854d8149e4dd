package com.fendenor.tracer.opentelemetry;

import com.fendenor.logger.Logger;
import com.fendenor.logger.alert.Alert;
import com.fendenor.logger.data.Configuration;
import com.fendenor.logger.diagnostics.Diagnostic;
import com.fendenor.logger.logging.facade.LoggerFactory;
import com.fendenor.tracer.AbstractTracer;
import com.fendenor.tracer.MapGetter;
import com.fendenor.tracer.TemnSpan;
import com.fendenor.tracer.TemnTracer;
import com.fendenor.tracer.TracerRegistry;
import com.fendenor.tracer.helpers.Constants;
import com.fendenor.tracer.opentelemetry.helpers.HttpMessageMap;
import com.fendenor.tracer.opentelemetry.helpers.JmsBytesMessageMap;
import com.fendenor.tracer.opentelemetry.helpers.JmsMapMessageMap;
import com.fendenor.tracer.opentelemetry.helpers.JmsObjectMessageMap;
import com.fendenor.tracer.opentelemetry.helpers.JmsStreamMessageMap;
import com.fendenor.tracer.opentelemetry.helpers.JmsTextMessageMap;
import com.fendenor.tracer.opentelemetry.helpers.StringMap;
import com.fendenor.tracer.opentelemetry.helpers.TextMapGetterAdapter;
import com.fendenor.tracer.opentelemetry.helpers.ThreadMap;

import io.opentelemetry.api.baggage.Baggage;
import io.opentelemetry.api.baggage.BaggageEntryMetadata;
import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.SpanBuilder;
import io.opentelemetry.api.trace.SpanKind;
import io.opentelemetry.api.trace.Tracer;
import io.opentelemetry.api.trace.TracerProvider;
import io.opentelemetry.api.trace.propagation.W3CTraceContextPropagator;
import io.opentelemetry.context.Context;
import io.opentelemetry.context.Scope;
import io.opentelemetry.context.propagation.ContextPropagators;
import io.opentelemetry.context.propagation.TextMapSetter;
import io.opentelemetry.exporter.otlp.trace.OtlpGrpcSpanExporter;
import io.opentelemetry.sdk.resources.Resource;
import io.opentelemetry.sdk.trace.SdkTracerProvider;
import io.opentelemetry.sdk.trace.SdkTracerProviderBuilder;
import io.opentelemetry.sdk.trace.SpanProcessor;
import io.opentelemetry.sdk.trace.export.BatchSpanProcessor;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.jms.BytesMessage;
import javax.jms.MapMessage;
import javax.jms.ObjectMessage;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.xml.ws.spi.http.HttpExchange;

import org.apache.logging.log4j.ThreadContext;
import org.apache.logging.log4j.message.ParameterizedMessage;

/**
 * Tracer class to instantiate and manage Tracers objects
 *
 */
public class OpenTelemetryRegistry extends AbstractTracer implements TracerRegistry {

	private final Map<String, TemnTracer> mapTracer = new HashMap<>();
	private final Map<String, TracerProvider> tracerProviderPerProduct = new ConcurrentHashMap<>();
	private final Map<String, ContextPropagators> propagatorsPerProduct = new ConcurrentHashMap<>();
	private final Map<String, String> mapThread = new ConcurrentHashMap<>();

	protected static String hostName = Configuration.getEnv(Constants.KEY_PROP_TRACER_EXPORTER_HOST,
			Constants.DEFAULT_PROP_TRACER_EXPORTER_HOST);
	protected static int portNum = Integer.parseInt(Configuration.getEnv(Constants.KEY_PROP_TRACER_EXPORTER_PORT,
			Constants.DEFAULT_PROP_TRACER_EXPORTER_PORT));

	private final static String HOSTNAME = "hostName";
	private final static String PORTNUM = "portNum";

	private final static String SERVICE = "service";
	private final static String TRACERNAME = "tracerName";
	private final static String SPANNAME = "spanName";
	private final static String CONTEXT = "context";

	public static final Alert ALERT_LOGGER;
	public static final Diagnostic DIAGNOSTIC_LOGGER;

	private final static BaggageEntryMetadata METADATA_UNLIMITED_PROPAGATION = BaggageEntryMetadata
			.create("unlimited");

	/**
	 * This is in seconds; it is the period of the fixed-rate availability check.
	 */
	public static long OTEL_AVAILABILITY_CHECK_INTERVAL = Long.parseLong(
    		Configuration.getEnv(Constants.KEY_PROP_TRACER_OTEL_CHECK_INTERVAL,
					Constants.DEFAULT_PROP_TRACER_OTEL_CHECK_INTERVAL));

	public static String LOG_PROPERTIES_FILE_PATH = Configuration.getEnv(Constants.KEY_PROP_LOG_FILE_PATH,
			Constants.DEFAULT_PROP_LOG_FILE_PATH);

	public static volatile boolean OTEL_AVAILABILITY_STATUS = true;

	private boolean disableTracer = false;

	/**
	 * initialize the alert/diagnostic loggers
	 */
	static {
		// The default configuration is initialised first. A properties file, when a path is set,
		// is applied on top of it.
		LoggerFactory.init("TRACER");
		if(LOG_PROPERTIES_FILE_PATH != null) {
			LoggerFactory.init("TRACER", new File(LOG_PROPERTIES_FILE_PATH));
		}
		ALERT_LOGGER = Logger.forAlert().forModule("TRACER", "MONITOR");
		DIAGNOSTIC_LOGGER = Logger.forDiagnostic().forModule("TRACER", "MONITOR");

		// Create a runnable task for checking Tracer availability.
		Runnable runnableTask = () -> checkTracerAvailability(hostName, portNum);

		// Schedule the runnable task at fixed rate
		ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                // Set the daemon flag to true so that the check tracer thread will exit when
				// the main thread exits
                t.setDaemon(true);
                return t;
            }
        };
		// The threads are daemons so the periodic check never keeps the JVM alive. The first check
		// runs 10 seconds after class load, then repeats every OTEL_AVAILABILITY_CHECK_INTERVAL
		// seconds.
		ScheduledExecutorService executorService = Executors.newScheduledThreadPool(2, threadFactory);
		executorService.scheduleAtFixedRate(runnableTask, 10, OTEL_AVAILABILITY_CHECK_INTERVAL, TimeUnit.SECONDS);
	}

	/**
	 * Provider name to initialize it
	 *
	 * @return Provider name
	 */
	@Override
	public String getProviderName() {
		return "opentelemetry";
	}

	/**
	 * Build a tracerProvider. To be called only from computeIfAbsent
	 *
	 * @param productName Product name
	 * @return tracer provider
	 */
	protected TracerProvider buildTracerProvider(String productName) {
		try {
			SdkTracerProviderBuilder sdkTracerProviderBuilder = SdkTracerProvider.builder()
					.addSpanProcessor(buildSpanProcessor(productName));
			loggerDiag.prepareInfo("OpenTelemetry initialized.")
					.tag(HOSTNAME, hostName)
					.tag(PORTNUM, portNum)
					.log();

			SdkTracerProvider sdkTracerProvider = sdkTracerProviderBuilder.setResource(buildResource(productName))
					.build();
			// Closing the SDK provider at JVM exit flushes spans still queued in the batch
			// processor.
			Runtime.getRuntime().addShutdownHook(new Thread(sdkTracerProvider::close));

			return sdkTracerProvider;
		} catch (Exception e) {
			loggerAlert.prepareError("OpenTelemetry failed to be initialize.", e)
					.tag(HOSTNAME, hostName)
					.tag(PORTNUM, portNum)
					.log();
			// A null return makes computeIfAbsent store nothing, so a later getTracer for the same
			// service tries to build again.
			return null;
		}
	}

	/**
	 * Build a spanProcessor. To be called only from computeIfAbsent
	 *
	 * @param productName Product name
	 * @return span processor
	 */
	protected SpanProcessor buildSpanProcessor(String productName) {
		hostName = Configuration.getEnv(Constants.KEY_PROP_TRACER_EXPORTER_HOST,
				Constants.DEFAULT_PROP_TRACER_EXPORTER_HOST);
		// The host and port are read again from the environment every time a provider is built,
		// and the static fields are overwritten. The availability check reads these same statics,
		// so a change in the environment also moves the check to the new endpoint.
		portNum = Integer.parseInt(Configuration.getEnv(Constants.KEY_PROP_TRACER_EXPORTER_PORT,
				Constants.DEFAULT_PROP_TRACER_EXPORTER_PORT));
		// This overwrites any value set earlier through setTracerDisable, each time a new provider
		// is built.
		disableTracer = Boolean.parseBoolean(Configuration.getEnv(Constants.KEY_PROP_TRACER_DISABLED,
				Boolean.toString(Constants.DEFAULT_PROP_TRACER_DISABLED)));

		String endPoint = "http://" + hostName + ":" + portNum;

		return BatchSpanProcessor
				.builder(OtlpGrpcSpanExporter.builder().setEndpoint(endPoint).build())
				.build();
	}

	/**
	 * Build a resources object. To be called only from computeIfAbsent
	 *
	 * @param productName Product name
	 * @return resource
	 */
	protected Resource buildResource(String productName) {
		Resource serviceNameResource = Resource.create(Attributes
				.of(AttributeKey.stringKey("service.name"), productName));

		// On merge the attributes of the argument win, so the product's service.name replaces the
		// SDK default value.
		return Resource.getDefault().merge(serviceNameResource);
	}

	/**
	 * Build a Propagators object W3CTraceContext. To be called only from
	 * computeIfAbsent
	 *
	 * @param productName Product name
	 * @return propagators object
	 */
	protected ContextPropagators buildPropagators(String productName) {
		// Build a W3C object for propagation the context through the messages
		return ContextPropagators.create(W3CTraceContextPropagator.getInstance());
	}

	/**
	 * check if OpenTelemetry endpoint is available
	 * @param hostname host of the endpoint
	 * @param portnumber port of the endpoint
	 * @return availability status
	 */
	private static boolean checkTracerAvailability(String hostname, int portnumber) {
		try {
            Socket socketConnection = new Socket();
            // 5 seconds gives a connect timeout of 5000 ms.
            int timeOut = (int) TimeUnit.SECONDS.toMillis(5L);
            socketConnection.connect(new InetSocketAddress(hostname, portnumber), timeOut);
			if (socketConnection.isConnected()) {
				OTEL_AVAILABILITY_STATUS = true;
			}
            if (socketConnection.isConnected()) {
                socketConnection.close();
            }
        } catch (IOException e) {
			// An alert is raised only when the status flips from available to unavailable, so
			// repeated failures log once. A successful connect sets the flag back to true, which
			// re-arms the alert for the next outage.
			if(OTEL_AVAILABILITY_STATUS) {
				ALERT_LOGGER.prepareError("The endpoint http://" + hostname + ":" + portnumber + " is unavailable " + e.getMessage()).log();
				OTEL_AVAILABILITY_STATUS = false;
			}
        }

		return OTEL_AVAILABILITY_STATUS;
	}

	/**
	 * Object to handle the TracerImpl
	 *
	 */
	private class TemnTracerImpl implements TemnTracer {

		protected ContextPropagators propagators;
		protected String tracerName;
		protected Tracer tracer = null;
		/**
		 * Each span stack and scope stack is keyed by tracer name. Both maps receive a key at the
		 * same time, so they always hold the same keys.
		 */
		protected Map<String, Deque<Span>> mapStackSpan = new HashMap<>();
		protected Map<String, Deque<Scope>> mapStackScope = new HashMap<>();

		/**
		 * Object constructor
		 *
		 * @param productName Product name
		 * @param tracerName  Tracer name
		 */
		protected TemnTracerImpl(String productName, String tracerName) {

			// Disablement and availability are evaluated only here. A tracer created while disabled
			// or unavailable keeps a null tracer and null propagators, and getTracer does not cache
			// it.
			if (!disableTracer && OTEL_AVAILABILITY_STATUS) {
				String serviceName = "TEMN-" + productName + "-" + tracerName;
				// Propagators are shared per product. Providers, built on the next line, are keyed
				// per product and tracer pair, e.g. "TEMN-P-T".
				this.propagators = propagatorsPerProduct.computeIfAbsent(productName, name -> buildPropagators(name));
				TracerProvider tracerProvider = tracerProviderPerProduct.computeIfAbsent(serviceName,
						name -> buildTracerProvider(name));
				if (tracerProvider != null) {
					this.tracerName = tracerName;
					try {
						tracer = tracerProvider.tracerBuilder("TemnTracer with OpenTelemetry").build();
						loggerDiag.prepareInfo("Tracer created.")
						.tag(SERVICE, productName)
						.tag(TRACERNAME, tracerName)
						.log();
					} catch (Exception e) {
						loggerAlert.prepareError("Failed to create tracer.", e)
								.tag(SERVICE, productName)
								.tag(TRACERNAME, tracerName)
								.log();
					}
				}
			} else {
				// The tracerName field stays unassigned on this branch, so getTracerName gives null; the
				// tag carries the argument.
				loggerDiag.prepareInfo("Tracer disable.")
				.tag(SERVICE, productName)
				.tag(TRACERNAME, tracerName)
				.log();
			}
		}

		/**
		 * get Propagators object
		 *
		 * @return propagators object
		 */
		protected ContextPropagators getPropagators() {
			return this.propagators;
		}

		/**
		 * get Tracer Name
		 *
		 * @return Tracer Name
		 */
		@Override
		public String getTracerName() {
			return this.tracerName;
		}

		/**
		 * start a new Span
		 *
		 * @param spanName Span Name
		 */
		@Override
		public TemnSpan startSpan(String spanName) {
			return new TemnSpanImpl(this, spanName, null, null, null);
		}

		/**
		 * start a Span based on incoming Context.Propagation. JMS BytesMessage
		 *
		 * @param spanName Span Name
		 * @param msg      ByteMessage which contains the context
		 */
		@Override
		public TemnSpan getPropagationJMS(String spanName, BytesMessage msg) {
			return new TemnSpanImpl(this, spanName, msg, null, null);
		}

		/**
		 * start a Span based on incoming Context.Propagation. JMS MapMessage
		 *
		 * @param spanName Span Name
		 * @param msg      MapMessage which contains the context
		 */
		@Override
		public TemnSpan getPropagationJMS(String spanName, MapMessage msg) {
			return new TemnSpanImpl(this, spanName, msg, null, null);
		}

		/**
		 * start a Span based on incoming Context.Propagation. JMS ObjectMessage
		 *
		 * @param spanName Span Name
		 * @param msg      ObjectMessage which contains the context
		 */
		@Override
		public TemnSpan getPropagationJMS(String spanName, ObjectMessage msg) {
			return new TemnSpanImpl(this, spanName, msg, null, null);
		}

		/**
		 * start a Span based on incoming Context.Propagation. JMS StreamMessage
		 *
		 * @param spanName Span Name
		 * @param msg      StreamMessage which contains the context
		 */
		@Override
		public TemnSpan getPropagationJMS(String spanName, StreamMessage msg) {
			return new TemnSpanImpl(this, spanName, msg, null, null);
		}

		/**
		 * start a Span based on incoming Context.Propagation. JMS TextMessage
		 *
		 * @param spanName Span Name
		 * @param msg      TextMessage which contains the context
		 */
		@Override
		public TemnSpan getPropagationJMS(String spanName, TextMessage msg) {
			return new TemnSpanImpl(this, spanName, msg, null, null);
		}

		/**
		 * start a Span based on incoming Context.Propagation. HTTP
		 *
		 * @param spanName Span Name
		 * @param msg      HttpExchange to extract the context
		 */
		@Override
		public TemnSpan getPropagationHTTP(String spanName, HttpExchange msg) {
			return new TemnSpanImpl(this, spanName, msg, null, null);
		}

		/**
		 * start a Span based on incoming Context.Propagation. ThreadContext
		 *
		 * @param spanName Span Name
		 */
		@Override
		public TemnSpan getPropagationThread(String spanName) {
			// mapThread is one map shared by the whole registry. setPropagationThread writes into
			// it and this call reads from it.
			return new TemnSpanImpl(this, spanName, mapThread, null, null);
		}

		/**
		 * start a new Span based on incoming Propagation. Custom handler passed as
		 * parameter This allows Processes or Framework to pass the values from
		 * different technologies
		 *
		 * @param <C>      Carrier class
		 * @param spanName Span Name
		 * @param carrier  Object with the bytes/bufffers containing the context
		 *                 propagation data
		 * @param getter   Processes or framework to provide the getter method
		 * @return TemnSpan object
		 */
		@SuppressWarnings("hiding")
		@Override
		public <C> TemnSpan getPropagationCustom(String spanName, C carrier, MapGetter<C> getter) {
			return new TemnSpanImpl(this, spanName, null, carrier, getter);
		}

		/**
		 * stop the last span created by the tracer
		 */
		@Override
		public void stopCurrentSpan() {
			try {
				Span span = null;
				Deque<Span> stackSpanObj = mapStackSpan.get(this.tracerName);
				if (stackSpanObj != null && !stackSpanObj.isEmpty()) {
					// ArrayDeque holds no null elements, and the deque was checked non-empty, so
					// the first poll already returns a span.
					while (span == null) {
						span = stackSpanObj.poll();
					}
					// poll takes from the head, which is the most recently pushed span, so spans
					// are ended in reverse start order.
					span.end();
				}
	
				Scope scope = null;
				Deque<Scope> stackScopeObj = mapStackScope.get(this.tracerName);
				if (stackScopeObj != null && !stackScopeObj.isEmpty()) {
					while (scope == null) {
						scope = stackScopeObj.poll();
					}
					scope.close();
				}
			} catch(Exception e) {
				loggerAlert.error(e);
			}

		}

		/**
		 * start a Span based on a String containing the context. (ex: HTTP headers)
		 *
		 * @param spanName  Span Name
		 * @param contextId String containing the context
		 * @return TemnSpan object
		 */
		@Override
		public TemnSpan getPropagationContext(String spanName, String contextId) {
			return new TemnSpanImpl(this, spanName, contextId, null, null);
		}
	}

	/**
	 * Span Implementation class
	 *
	 */
	private class TemnSpanImpl implements TemnSpan {

		/**
		 * span stays null when tracing is disabled or unavailable at construction. Every method
		 * below that guards on it then does nothing.
		 */
		Span span = null;
		Scope scope = null;
		TemnTracerImpl temnTracer = null;

		@SuppressWarnings("hiding")
		public <C> TemnSpanImpl(TemnTracerImpl temnTracer, String spanName, Object msg, C carrier, MapGetter<C> getter) {

			Diagnostic.Builder loginfo = loggerDiag.prepareInfo();
			// When tracing is disabled or unavailable, or was when the tracer was obtained, span and
			// temnTracer stay null and the instance is inert.
			if (!disableTracer && temnTracer.tracer != null && OTEL_AVAILABILITY_STATUS) {
				this.temnTracer = temnTracer;
				Context context = Context.current();
				boolean fromPropagation = false;
				boolean fromThread = false;
				SpanKind kind = SpanKind.INTERNAL;

				// Need to check INCOMING based on the context
				if (msg == null && carrier == null) {
					loginfo.tag(CONTEXT, "current");
				} else if (carrier != null) {
					// Getter is received by parameter as lambda function
					context = this.temnTracer.getPropagators().getTextMapPropagator().extract(Context.current(), carrier,
							new TextMapGetterAdapter<>(getter));
					loginfo.tag(CONTEXT, "Custom getter");
					fromPropagation = true;
					kind = SpanKind.SERVER;
				} else if (msg instanceof Map<?, ?>) {
					context = this.temnTracer.getPropagators().getTextMapPropagator().extract(Context.current(), (Map) msg,
							ThreadMap.getter);
					loginfo.tag(CONTEXT, "ThreadContext");
					fromPropagation = true;
					fromThread = true;
					kind = SpanKind.CONSUMER;
				} else if (msg instanceof BytesMessage) {
					context = this.temnTracer.getPropagators().getTextMapPropagator().extract(Context.current(), (BytesMessage) msg,
							JmsBytesMessageMap.getter);
					loginfo.tag(CONTEXT, "BytesMessage(JMS)");
					fromPropagation = true;
					kind = SpanKind.CONSUMER;
				} else if (msg instanceof MapMessage) {
					context = this.temnTracer.getPropagators().getTextMapPropagator().extract(Context.current(), (MapMessage) msg,
							JmsMapMessageMap.getter);
					loginfo.tag(CONTEXT, "MapMessage(JMS)");
					fromPropagation = true;
					kind = SpanKind.CONSUMER;
				} else if (msg instanceof ObjectMessage) {
					context = this.temnTracer.getPropagators().getTextMapPropagator().extract(Context.current(), (ObjectMessage) msg,
							JmsObjectMessageMap.getter);
					loginfo.tag(CONTEXT, "ObjectMessage(JMS)");
					fromPropagation = true;
					kind = SpanKind.CONSUMER;
				} else if (msg instanceof StreamMessage) {
					context = this.temnTracer.getPropagators().getTextMapPropagator().extract(Context.current(), (StreamMessage) msg,
							JmsStreamMessageMap.getter);
					loginfo.tag(CONTEXT, "StreamMessage(JMS)");
					fromPropagation = true;
					kind = SpanKind.CONSUMER;
				} else if (msg instanceof TextMessage) {
					context = this.temnTracer.getPropagators().getTextMapPropagator().extract(Context.current(), (TextMessage) msg,
							JmsTextMessageMap.getter);
					loginfo.tag(CONTEXT, "TextMessage(JMS)");
					fromPropagation = true;
					kind = SpanKind.CONSUMER;
				} else if (msg instanceof HttpExchange) {
					context = this.temnTracer.getPropagators().getTextMapPropagator().extract(Context.current(), (HttpExchange) msg,
							HttpMessageMap.getter);
					loginfo.tag(CONTEXT, "HttpMessage");
					fromPropagation = true;
					kind = SpanKind.SERVER;
				} else if (msg instanceof String) {
					Map<String, String> carrierStr = new HashMap<>();
					// The string is taken as a traceparent header value, the same form produced by
					// getContextID and setPropagationString.
					carrierStr.put("traceparent", (String) msg);
					context = this.temnTracer.getPropagators().getTextMapPropagator().extract(Context.current(), carrierStr,
							StringMap.getter);
					loginfo.tag(CONTEXT, "HttpMessage");
					fromPropagation = true;
					kind = SpanKind.CONSUMER;
				}

				Deque<Span> stackSpanObj = null;
				Deque<Scope> stackScopeObj = null;
				// The first span of a tracer creates both stacks together, keeping the two maps in
				// step.
				if (temnTracer.mapStackSpan.containsKey(temnTracer.getTracerName())) {
					stackSpanObj = temnTracer.mapStackSpan.get(temnTracer.getTracerName());
					stackScopeObj = temnTracer.mapStackScope.get(temnTracer.getTracerName());
				} else {
					stackSpanObj = new ArrayDeque<>();
					temnTracer.mapStackSpan.put(temnTracer.getTracerName(), stackSpanObj);
					stackScopeObj = new ArrayDeque<>();
					temnTracer.mapStackScope.put(temnTracer.getTracerName(), stackScopeObj);
				}

				SpanBuilder spanBuilder = temnTracer.tracer.spanBuilder(spanName);
				// The extracted context, or the unchanged current one, gives the parent.
				spanBuilder.setParent(context);
				spanBuilder.setSpanKind(kind);

				if (fromPropagation) {
					// For thread propagation, the span on top of this tracer's stack, when
					// present, becomes the parent instead of the extracted one. An empty stack
					// leaves the parent from the current context.
					if (fromThread) {
						if (!stackSpanObj.isEmpty()) {
							spanBuilder.setParent(context.with(stackSpanObj.peek()));
						}
					}
				} else { //SpanKind.PRODUCER
					// A span started without any incoming context is marked PRODUCER, replacing
					// the INTERNAL default.
					spanBuilder.setSpanKind(SpanKind.PRODUCER);
				}

				this.span = spanBuilder.startSpan();
				// This scope is stored so stopSpan or stopCurrentSpan can close it.
				this.scope = this.span.makeCurrent();

				// The new trace id is passed to the inherited helper under the key uuId.
				replaceUIID("uuId", this.span.getSpanContext().getTraceId());

				loginfo.msg("TemnSpan created as root");

				// The customerId and tenantId attributes are copied only when the log4j thread
				// context holds them.
				String customerId = ThreadContext.get("customerId");
				if (customerId != null) {
					this.span.setAttribute("customerId", customerId);
				}
				String tenantId = ThreadContext.get("tenantId");
				if (tenantId != null) {
					this.span.setAttribute("tenantId", tenantId);
				}

				// The span and scope are pushed last, so the top of each stack is always this
				// newest span.
				stackSpanObj.push(this.span);
				stackScopeObj.push(this.scope);
				loginfo.log();
			} else {
				loggerDiag.prepareInfo("Tracer disable.")
				.tag(SPANNAME, spanName)
				.log();
			}

		}

		/**
		 * add event to the span
		 *
		 * @param event Event text
		 */
		@Override
		public TemnSpanImpl addEvent(String event) {
			if (span != null) {
				span.addEvent(event);
			}
			return this;
		}

		/**
		 * add a tag to the span
		 *
		 * @param key   Key text
		 * @param value string with the text for the value
		 */
		@Override
		public TemnSpanImpl tag(String key, String value) {
			if (span != null) {
				span.setAttribute(key, value);
			}
			return this;
		}

		/**
		 * add a tag to the span providing messageFormat and parameters
		 *
		 * @param key    Key text
		 * @param text   string with the textformat for the value
		 * @param params Sart of the value object to use on the format
		 */
		@Override
		public TemnSpanImpl tag(String key, String text, Object... params) {
			if (span != null) {
				// The value is formatted with log4j's {} placeholders, e.g. ("a={}", 5) gives
				// "a=5".
				span.setAttribute(key, ParameterizedMessage.format(text, params));
			}
			return this;
		}

		/**
		 * add a tag to the span
		 * <p>
		 * boolean value
		 *
		 * @param key   Key text
		 * @param value boolean value
		 */
		@Override
		public TemnSpanImpl tag(String key, boolean value) {
			if (span != null) {
				span.setAttribute(key, value);
			}
			return this;
		}

		/**
		 * add a tag to the span
		 * <p>
		 * double value
		 *
		 * @param key   Key text
		 * @param value double value
		 */
		@Override
		public TemnSpanImpl tag(String key, double value) {
			if (span != null) {
				span.setAttribute(key, value);
			}
			return this;
		}

		/**
		 * add a tag to the span
		 * <p>
		 * long value
		 *
		 * @param key   Key text
		 * @param value long value
		 */
		@Override
		public TemnSpanImpl tag(String key, long value) {
			if (span != null) {
				span.setAttribute(key, value);
			}
			return this;
		}

		/**
		 * stop the span
		 */
		@Override
		public void stopSpan() {
			if (span != null) {
				try {
					Deque<Span> stackSpanObj = temnTracer.mapStackSpan.get(temnTracer.getTracerName());
					if (stackSpanObj != null && !stackSpanObj.isEmpty()) {
						// poll removes the head. That head is this span only when spans are
						// stopped in reverse start order.
						stackSpanObj.poll();
					}

					Deque<Scope> stackScopeObj = temnTracer.mapStackScope.get(temnTracer.getTracerName());
					if (stackScopeObj != null && !stackScopeObj.isEmpty()) {
						stackScopeObj.poll();
					}
					// The span is ended before its scope is closed.
					span.end();
					scope.close();
				} catch(Exception e) {
					loggerAlert.error(e);
				}
			}
		}

		/**
		 * Get the Tracer Id
		 *
		 * @return Tracer Id
		 */
		@Override
		public String getTracerID() {
			// An inert span has no id, so the result is null.
			return span != null ? span.getSpanContext().getTraceId() : null;
		}

		/**
		 * Get the Span Id
		 *
		 * @return Span Id
		 */
		@Override
		public String getSpanID() {
			return span != null ? span.getSpanContext().getSpanId() : null;
		}

		/**
		 * Get the Context Id. Used for propagation
		 *
		 * @return Context Id
		 */
		@Override
		public String getContextID() {
			// This follows the traceparent layout: version "00", 32-hex trace id, 16-hex span id
			// and the trace flags, joined by "-".
			return span != null ? "00-" + span.getSpanContext().getTraceId() + "-" + span.getSpanContext().getSpanId() + "-"
					+ span.getSpanContext().getTraceFlags().toString() : null;
		}

		/**
		 * Start a new context and inject it into a JMS BytesMessage so it can be
		 * propagated through the Message
		 *
		 * @param msg Message to set the context
		 */
		@Override
		public void setPropagationJMS(BytesMessage msg) {
			if (span != null) {
				temnTracer.getPropagators().getTextMapPropagator().inject(Context.current().with(span), msg,
						JmsBytesMessageMap.setter);
			}
		}

		/**
		 * Start a new context and inject it into a JMS MapMessage so it can be
		 * propagated through the Message
		 *
		 * @param msg Message to set the context
		 */
		@Override
		public void setPropagationJMS(MapMessage msg) {
			if (span != null) {
				temnTracer.getPropagators().getTextMapPropagator().inject(Context.current().with(span), msg,
						JmsMapMessageMap.setter);
			}
		}

		/**
		 * Start a new context and inject it into a JMS ObjectMessage so it can be
		 * propagated through the Message
		 *
		 * @param msg Message to set the context
		 */
		@Override
		public void setPropagationJMS(ObjectMessage msg) {
			if (span != null) {
				temnTracer.getPropagators().getTextMapPropagator().inject(Context.current().with(span), msg,
						JmsObjectMessageMap.setter);
			}
		}

		/**
		 * Start a new context and inject it into a JMS StreamMessage so it can be
		 * propagated through the Message
		 *
		 * @param msg Message to set the context
		 */
		@Override
		public void setPropagationJMS(StreamMessage msg) {
			if (span != null) {
				temnTracer.getPropagators().getTextMapPropagator().inject(Context.current().with(span), msg,
						JmsStreamMessageMap.setter);
			}
		}

		/**
		 * Start a new context and inject it into a JMS TextMessage so it can be
		 * propagated through the Message
		 *
		 * @param msg Message to set the context
		 */
		@Override
		public void setPropagationJMS(TextMessage msg) {
			if (span != null) {
				temnTracer.getPropagators().getTextMapPropagator().inject(Context.current().with(span), msg,
						JmsTextMessageMap.setter);
			}
		}

		/**
		 * Start a new context and inject it into HTTP HttpURLConnection so it can be
		 * propagated through the Message
		 *
		 * @param con HttpURLConnection to set the context
		 */
		@Override
		public void setPropagationHTTP(HttpURLConnection con) {
			if (span != null) {
				temnTracer.getPropagators().getTextMapPropagator().inject(Context.current().with(span), con, HttpMessageMap.setter);
			}
		}

		/**
		 * Start a new context and set it into the thread context
		 *
		 */
		@Override
		public void setPropagationThread() {
			if (span != null) {
				temnTracer.getPropagators().getTextMapPropagator().inject(Context.current().with(span), mapThread,
						ThreadMap.setter);
			}
		}

		/**
		 * Start a new context returning a String with its contents
		 *
		 */
		@Override
		public String setPropagationString() {
			Map<String, String> carrier = new HashMap<>();
			if (span != null) {
				temnTracer.getPropagators().getTextMapPropagator().inject(Context.current().with(span), carrier, StringMap.setter);
			}

			// The result is null when span is null or nothing was injected under "traceparent".
			return carrier.get("traceparent");
		}

		/**
		 * Start a new context and inject it to a generic Object so it can be propagated
		 * through the Message. Custom handler passed as parameter
		 *
		 * @param <C>     Carrier class
		 * @param carrier Object with the bytes/bufffers to place the context
		 *                propagation data
		 * @param setter  Processes or framework to provide the setter method
		 */
		@Override
		public <C> void setPropagationCustom(C carrier, TextMapSetter<C> setter) {
			if (span != null) {
				temnTracer.getPropagators().getTextMapPropagator().inject(Context.current().with(span), carrier, setter);
			}
		}

		/**
		 * Put the span to Current context
		 *
		 */
		@Override
		public void makeCurrent() {
			if (span != null) {
				this.scope = span.makeCurrent();
			}
		}

		/**
		 * set Baggage related to the span
		 *
		 * @param key  Key text
		 * @param text string with the text for the value
		 */
		@Override
		public void setBaggage(String key, String text) {
			Baggage.current().toBuilder()
					.put(key, text, METADATA_UNLIMITED_PROPAGATION).build().makeCurrent();
		}
	}

	/**
	 * Get or create a TemnTracer
	 *
	 * @param productName Product name
	 * @param tracerName  Tracer name
	 * @return tracer Object
	 */
	@Override
	public TemnTracer getTracer(String productName, String tracerName) {
		String serviceName = "TEMN-" + productName + "-" + tracerName;
		TemnTracer tracer = null;

		// The cache key matches the one used for the provider, so the same product and tracer pair
		// returns the same instance once it is built.
		if (mapTracer.containsKey(serviceName)) {
			tracer = mapTracer.get(serviceName);
		} else {
			tracer = new TemnTracerImpl(productName, tracerName);
			// A tracer built while disabled or unavailable is not kept, so a later call builds it
			// again.
			if (((TemnTracerImpl) tracer).tracer != null) {
				mapTracer.put(serviceName, tracer);
			}
		}
		return tracer;
	}

	/**
	*
	*set disable tracer flag
	*to disable or enable Tracer
	*@param tracerDisable true to disable the tracer
	*/
	@Override
	public void setTracerDisable(boolean tracerDisable) {
		// This only affects tracers and spans constructed afterwards. It is overwritten when a
		// later provider build reads temn.tracer.disabled.
		this.disableTracer = tracerDisable;
	}
}
