/*
 * Command-line entry point that reads a JSON request from the --input path, runs the padding, and
 * writes a JSON response to the --output path. The exit status equals the response code. Code 12
 * means the request could not be read, 8 means processing failed, and 16 means the response could
 * not be written. The elapsed milliseconds are recorded in every case.
 */
package co.melnoria.components.fillto2x1.runner.json;

import co.melnoria.components.fillto2x1.processor.FillTo2x1Processor;
import co.melnoria.components.shared.errors.StackTraceUtils;
import co.melnoria.components.shared.io.IOService;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class FillTo2x1Application {

	public static void main(String[] args) {
		long startProcess = System.currentTimeMillis();
		Map<String, String> parameters = namedParameters(args);
		String inputPath = parameters.get("input");
		String outputPath = parameters.get("output");

		ObjectMapper mapper = configureMapper();

		FillTo2x1Response response = new FillTo2x1Response();
		FillTo2x1Request fillTo2x1Request = null;
		Throwable error = null;
		// Any Throwable while opening or parsing the request, including Errors, ends up as code 12
		// with its message.
		try (InputStream jsonin = IOService.buildInputStream(inputPath)) {
			fillTo2x1Request = mapper.readValue(jsonin, FillTo2x1Request.class);
		} catch (Throwable t) {
			error = t;
		}
		if (error != null) {
			response.setCode(12);
			response.setMessage(error.getMessage());
		} else {
			FillTo2x1Processor processor = null;
			try {
				processor = new FillTo2x1Processor(fillTo2x1Request);
				processor.buildImage2x1();
			} catch (Throwable t) {
				response.setCode(8);
				response.setError(StackTraceUtils.stackTrace2String(t));
				response.setMessage(StackTraceUtils.resolveCauseMessage(t));
			} finally {
				if (processor != null) {
				response.setWidth(processor.getContext().getNewWidth());
				response.setHeight(processor.getContext().getNewHeight());
				}
			}
		}
		response.setElapsed(System.currentTimeMillis() - startProcess);
		try (OutputStream jsonout = IOService.buildOutputStream(outputPath)) {
			mapper.writeValue(jsonout, response);
		} catch (Throwable t) {
			// Printed straight to stdout because the configured output could not be written.
			System.out.println("{\"code\":16, \"message\": \""
					+ t.getMessage() + "\"}");
			// Set so that the exit status reflects the failure to write the response.
			response.setCode(16);
		}
		System.exit(response.getCode());
	}

	/**
	 * Accepts only "--key=value" arguments. For example, "--input=/data/req.json" maps input to
	 * "/data/req.json". The check equals > 2 rejects an empty key, values may contain further '=',
	 * a repeated key keeps its last value, and anything else is ignored.
	 */
	private static Map<String, String> namedParameters(String[] args) {
		Map<String, String> parameters = new HashMap<>();
		for (String arg : args) {
			int equals = arg.indexOf('=');
			if (arg.startsWith("--") && equals > 2) {
				parameters.put(arg.substring(2, equals), arg.substring(equals + 1));
			}
		}
		return parameters;
	}

	private static ObjectMapper configureMapper() {
		ObjectMapper mapper = new ObjectMapper();
		mapper.findAndRegisterModules();
		// Null response fields are omitted, and unknown request fields are ignored instead of
		// failing the parse.
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
		mapper.configure(DeserializationFeature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE, false);
		return mapper;
	}

}
