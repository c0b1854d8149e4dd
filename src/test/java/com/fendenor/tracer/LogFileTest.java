package com.fendenor.tracer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogFileTest {

	@Test
	void logFileSettingSendsTheDiagnosticsToTheConfiguredFile(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("tracer.log");
		Path configuration = dir.resolve("log4j2.properties");
		Files.writeString(configuration, String.join("\n",
				"appender.file.type = File",
				"appender.file.name = file",
				"appender.file.fileName = " + log,
				"appender.file.layout.type = PatternLayout",
				"appender.file.layout.pattern = %m%n",
				"rootLogger.level = INFO",
				"rootLogger.appenderRef.file.ref = file"));
		System.setProperty("temn.tracer.log.file.path", configuration.toString());

		TemnTracerRegistry.getTracer("P", "logged");
		assertTrue(Files.readString(log).contains("Tracer created. service=P tracerName=logged"));
	}
}
