/*
 * Command-line entry point that reads a JSON conversion request, runs the processor and writes a
 * JSON response. The input and output locations come from --input/-i and --output/-o, and both are
 * opened through IOService. The process exit code equals the response code: 12 when the request
 * cannot be read, 8 when conversion fails, and 16 when the response cannot be written. The
 * response also carries the image size, page count and elapsed milliseconds.
 */
package co.melnoria.components.pdf2image.runner.json;

import co.melnoria.components.pdf2image.processor.Pdf2ImageProcessor;
import co.melnoria.components.shared.errors.StackTraceUtils;
import co.melnoria.components.shared.io.IOService;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JsonStreamRunner {

	protected String inputPath = null;
	protected String outputPath = null;

	protected Pdf2ImageRequest pdf2ImageRequest = null;
	protected Throwable error = null;


	public static void main(String[] args) {
		// Turns off PDFBox and FontBox logging for this process.
		Logger.getLogger("org.apache.pdfbox").setLevel(Level.OFF);
		Logger.getLogger("org.apache.fontbox").setLevel(Level.OFF);
		// These properties are set before any PDFBox class is used, because they affect colour
		// conversion during rendering.
		System.setProperty("sun.java2d.cmm", "sun.java2d.cmm.kcms.KcmsServiceProvider");
		System.setProperty("org.apache.pdfbox.rendering.UsePureJavaCMYKConversion", "true");
		new JsonStreamRunner().start(args);
	}

	private void start(String[] args) {
		// Elapsed time covers parsing, conversion and everything up to the response being written.
		long startProcess = System.currentTimeMillis();

		parseArguments(args);

		ObjectMapper mapper = configureMapper();
		Pdf2ImageResponse response = new Pdf2ImageResponse();

		// Any failure here, including malformed JSON or an unreadable input, is kept in error, so
		// no conversion is tried.
		try (InputStream jsonin = IOService.buildInputStream(inputPath);){
			pdf2ImageRequest = mapper.readValue(jsonin, Pdf2ImageRequest.class);
		}
		catch (Throwable t) {
			error = t;
		}

		if(error != null) {
			response.setCode(12);
			response.setMessage(error.getMessage());
		}
		else {
			Pdf2ImageProcessor processor = new Pdf2ImageProcessor(pdf2ImageRequest);
			try {
				processor.printPdf2Image();
			} catch (Throwable t) {
				response.setCode(8);
				response.setError(StackTraceUtils.stackTrace2String(t));
				response.setMessage(StackTraceUtils.resolveCauseMessage(t));
			}
			finally {
				// Runs on failure as well, so a failed conversion still reports the zeros held in
				// the context.
				response.setWidth(processor.getContext().getWidth());
				response.setHeight(processor.getContext().getHeight());
				response.setPages(processor.getContext().getPages());
			}
		}

		response.setElapsed(System.currentTimeMillis() - startProcess);

		try (OutputStream jsonout = IOService.buildOutputStream(outputPath);){
			mapper.writeValue(jsonout, response);
		} catch (Throwable t) {
			// escape the message so the fallback output stays valid JSON
			String message = String.valueOf(t.getMessage()).replace("\\", "\\\\").replace("\"", "\\\"")
					.replace("\n", "\\n").replace("\r", "\\r");
			// Written to standard output directly because the configured output stream failed.
			// Quotes, backslashes and line breaks in the message were escaped just above.
			System.out.println("{\"code\":16, \"message\": \""+message+"\"}");
			response.setCode(16);
		}
		System.exit(response.getCode());
	}

	/**
	 * Reads leading options only and stops at the first argument that does not start with a dash.
	 * Unknown options are skipped. A flag given as the last argument, with no value after it,
	 * leaves its path null.
	 */
	private void parseArguments(String[] args) {
		int i = 0;
		while (i < args.length && args[i].startsWith("-")) {
			String arg = args[i++];
			if ((arg.equals("--input") || arg.equals("-i")) && i < args.length) {
				inputPath = args[i++];
			}
			if ((arg.equals("--output") || arg.equals("-o")) && i < args.length) {
				outputPath = args[i++];
			}
		}
	}

	protected ObjectMapper configureMapper() {
		ObjectMapper mapper = new ObjectMapper();
		mapper.findAndRegisterModules();
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		// Unknown request fields are ignored rather than causing a code 12 failure.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
		mapper.configure(DeserializationFeature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE, false);

		return mapper;
	}
}
