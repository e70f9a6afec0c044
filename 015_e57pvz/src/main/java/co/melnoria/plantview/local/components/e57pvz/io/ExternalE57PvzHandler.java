/*
 * Runs PVZ or VPZ compression in a separate Java process and returns its result. Each call builds
 * a java command line from environment properties and writes the request as JSON to the child's
 * standard input, wrapped in an ExternalRequest with action COMPRESS. It then reads the child's
 * standard output as a JSON BaseJobResponse. The two public methods differ only in main class,
 * classpath key and debug-port key; PLUGIN_JE57_BIN, PLUGIN_META_URL and PLUGIN_META_AUTH are read
 * for both. The mapper and environment are injected by Spring, so an instance created with new
 * would have them null.
 */
package co.melnoria.plantview.local.components.e57pvz.io;

import co.melnoria.components.env.EnvironmentConfiguration;
import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.components.sysprocess.StdInWriter;
import co.melnoria.components.sysprocess.SystemProcess;
import co.melnoria.components.sysprocess.impl.ByteArrayStdOutReader;
import co.melnoria.components.sysprocess.java.JavaCommandFactory;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExternalE57PvzHandler {
	
	/**
	 * Property keys looked up in EnvironmentConfiguration; the two *_JAVA_MAIN values are class
	 * names handed to the child JVM, so they must exist on the configured classpath.
	 */
	static final String PLUGIN_PATH = "viinplan.e57pvz.plugin";
	
	static final String PLUGIN_DEBUG_PORT = "viinplan.e57pvz.plugin.debug";
	
	static final String PLUGIN_JAVA_MAIN = "co.melnoria.components.e57pvz.E57PvzApplication";

	static final String PLUGIN_JE57_BIN = "viinplan.je57.bin";

	static final String PLUGIN_META_URL = "viinplan.meta.url";

	static final String PLUGIN_META_AUTH = "viinplan.meta.auth";

	static final String VPZ_PLUGIN_PATH = "viinplan.e57vpz.plugin";

	static final String VPZ_PLUGIN_DEBUG_PORT = "viinplan.e57vpz.plugin.debug";

	static final String VPZ_PLUGIN_JAVA_MAIN = "co.melnoria.components.e57vpz.E57VpzApplication";

	@Autowired
	private ObjectMapper mapper;

	@Autowired
	private EnvironmentConfiguration environment;

	public BaseJobResponse compress(final CompressorRequest request) throws IOException {
		return execute(buildCommand(), buildCompressorRequest(request), BaseJobResponse.class);
	}

	public BaseJobResponse compressVpz(final VpzCompressorRequest request) throws IOException {
		return execute(buildVpzCommand(), buildCompressorRequest(request), BaseJobResponse.class);
	}

	/**
	 * Parsing starts only after systemProcess.exec returns, and it works on whatever bytes the
	 * reader collected.
	 */
	private <I, O extends BaseJobResponse> O execute(final String[] command, final I input,
			final Class<O> outputClass) throws IOException {
		final SystemProcess systemProcess        = new SystemProcess();

		final StdInWriter stdInWriter            = buildInputWriter(input);
		final ByteArrayStdOutReader stdOutReader = new ByteArrayStdOutReader();
		systemProcess.exec(stdInWriter, stdOutReader, command);

		O response = null;
		try {
			response = mapper.readValue(stdOutReader.getResponseUTF8(), outputClass);
		} catch (JsonParseException x) {
			// Non-JSON output, such as a stack trace printed by a failing child, turns into a
			// failure response built from the parser message and the raw text. JSON that parses
			// but does not fit outputClass raises a different exception, which is not caught here
			// and propagates as IOException.
			response = BaseJobResponse.ko(x.getMessage(), stdOutReader.getResponseUTF8(), outputClass);
		}

		return response;
	}

	private ExternalRequest buildCompressorRequest(final Object request) {
		final ExternalRequest externalRequest = buildRequest(request);
		// The action is set after wrapping, so both compress paths share buildRequest and differ
		// only in the request object they pass.
		externalRequest.setAction("COMPRESS");
		return externalRequest;
	}

	private ExternalRequest buildRequest(final Object request) {
		final ExternalRequest externalRequest = new ExternalRequest();
		externalRequest.setRequest(request);
		return externalRequest;
	}

	private String[] buildCommand() {
		return buildCommand(PLUGIN_JAVA_MAIN, 
				environment.getProperty(PLUGIN_PATH),
				environment.getInteger(PLUGIN_DEBUG_PORT),
				Optional.empty());
	}

	private String[] buildVpzCommand() {
		return buildCommand(VPZ_PLUGIN_JAVA_MAIN,
				environment.getProperty(VPZ_PLUGIN_PATH),
				environment.getInteger(VPZ_PLUGIN_DEBUG_PORT),
				Optional.empty());
	}

	/**
	 * Arguments are added in a fixed order: the optional debug port, file.encoding as UTF-8, an
	 * optional heap size, the three shared properties when configured, the optional classpath, the
	 * main class, and finally --stdin, which pairs with the JSON that buildInputWriter sends to
	 * standard input.
	 */
	private String[] buildCommand(final String mainClass, final Optional<String> classPath,
			final Optional<Integer> debugPort, final Optional<String> memory) {
		final JavaCommandFactory.JavaBuilder builder = JavaCommandFactory.builder();

		if (debugPort.isPresent()) builder.debug(debugPort.get());
		builder.jvmArg(JavaCommandFactory.Argument.builder("file.encoding").property().equalsTo("UTF-8").build());
		if (memory.isPresent()) builder.jvmArg(JavaCommandFactory.Argument.builder("-Xmx").with(memory.get()).build());

		// Each shared property is forwarded under the same key name it has in this process's
		// configuration, and it is skipped entirely when unset.
		Optional<String> je57BinPath = environment.getProperty(PLUGIN_JE57_BIN);
		if (je57BinPath.isPresent()) {
			builder.jvmArg(JavaCommandFactory.Argument.builder(PLUGIN_JE57_BIN)
					.property()
					.equalsTo(je57BinPath.get())
					.build());
		}

		Optional<String> metaUrl = environment.getProperty(PLUGIN_META_URL);
		if (metaUrl.isPresent()) {
			builder.jvmArg(JavaCommandFactory.Argument.builder(PLUGIN_META_URL)
					.property()
					.equalsTo(metaUrl.get())
					.build());
		}

		Optional<String> metaAuth = environment.getProperty(PLUGIN_META_AUTH);
		if (metaAuth.isPresent()) {
			builder.jvmArg(JavaCommandFactory.Argument.builder(PLUGIN_META_AUTH)
					.property()
					.equalsTo(metaAuth.get())
					.build());
		}

		if (classPath.isPresent()) builder.classPath(classPath.get());
		builder.mainClass(mainClass);

		builder.mainArg(new JavaCommandFactory.Argument("--stdin"));

		return builder.build();
	}

	private StdInWriter buildInputWriter(final Object request) {
		return new StdInWriter() {
			@Override
			public byte[] writeTo(final OutputStream standardIn) throws IOException {
				// Serialization is deferred until SystemProcess calls writeTo. The flush pushes
				// the bytes past any buffering so the child receives the whole request, and the
				// bytes are also returned to that caller.
				final byte[] bytes = mapper.writeValueAsBytes(request);
				standardIn.write(bytes);
				standardIn.flush();
				return bytes;
			}
		};
	}

}
