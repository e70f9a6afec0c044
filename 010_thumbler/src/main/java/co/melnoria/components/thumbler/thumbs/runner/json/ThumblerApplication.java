/*
 * Reads a JSON thumbnail request from the --input location, builds one thumbler per ThumblerType
 * with that type's config, and runs all of them over each requested image. Each image's outcome is
 * recorded as a processed or errored ImageResult in a response that is written as JSON to the
 * --output location. The response code doubles as the process exit status: 0 when all images
 * succeeded, 4 when there are no images, 8 when at least one image failed, 12 when the request
 * could not be read, and 16 when the response could not be written.
 */
package co.melnoria.components.thumbler.thumbs.runner.json;

import co.melnoria.components.shared.errors.StackTraceUtils;
import co.melnoria.components.shared.io.IOService;
import co.melnoria.components.thumbler.Image;
import co.melnoria.components.thumbler.ImageFactory;
import co.melnoria.components.thumbler.thumbs.Thumbler;
import co.melnoria.components.thumbler.thumbs.ThumblerFactory;
import co.melnoria.components.thumbler.thumbs.ThumblerType;
import co.melnoria.components.thumbler.thumbs.ThumbsContext;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThumblerApplication {

	public static void main(String[] args) {
		long startProcess = System.currentTimeMillis();
		Map<String, String> parameters = namedParameters(args);
		String inputPath = parameters.get("input");
		String outputPath = parameters.get("output");
		ObjectMapper mapper = configureMapper();

		ThumblerResponse response = new ThumblerResponse();
		ThumblerRequest request = null;
		Throwable error = null;
		try (InputStream jsonin = IOService.buildInputStream(inputPath)) {
			request = mapper.readValue(jsonin, ThumblerRequest.class);
		} catch (Throwable t) {
			error = t;
		}

		// Shared across images and reset at the start of each one, so the elapsed time set in
		// finally covers only the current image.
		long start = 0;
		if (error != null) {
			response.setCode(12);
			response.setError(StackTraceUtils.stackTrace2String(error));
			response.setMessage(StackTraceUtils.resolveCauseMessage(error));
		} else if (!request.hasImages()) {
			response.setCode(4);
		} else {
			//build thumblers
			List<Thumbler> thumblers = new ArrayList<>(ThumblerType.values().length);
			ExecutorService executorService = null;
			List<Future<?>> futures = new ArrayList<>();
			for (ThumblerType type : ThumblerType.values()) {
				// One thumbler per enum constant; its Config is looked up by type in the request's
				// config map.
				thumblers.add(ThumblerFactory.build(type, request.getConfigs().get(type)));
			}
			// build the thumbs of each image
			for (Image image : request.getImages()) {

				ImageResult result = new ImageResult(image.getPath());
				try {
					start = System.currentTimeMillis();
					// PDF inputs are replaced by the Image that ImageFactory resolves for the same
					// path and thumbs path. When that yields null the image is skipped, the
					// finally block still runs, and no result is recorded in either list.
					if ("pdf".equalsIgnoreCase(image.getExtension())) {
						// resolve image to use properties
						image = ImageFactory.build(image.getPath(), image.getThumbsPath());
						if (image == null) continue;
					}

					ThumbsContext context = new ThumbsContext(image);
					context.initializeThumbsPath();
					boolean isOK = true;
					if (context.canUseParallelism()) {
						if (executorService == null) {
							// The pool size equals the number of thumbler types, which matches the
							// number of thumblers, so every thumbler of an image can run at once.
							executorService = Executors.newFixedThreadPool(ThumblerType.values().length);
						}
						futures.clear();
						for (Thumbler thumbler : thumblers) {
							Future<?> future = executorService.submit(new Callable<Void>() {
								@Override
								public Void call() throws Exception {
									thumbler.buildThumb(context);
									return null;
								}
							});
							futures.add(future);
						}
						isOK = true;
						// Waits for every task even after one fails; each failure overwrites the
						// result's error, so only the last failure's trace is kept.
						for (Future<?> future : futures) {
							try {
								future.get();
							} catch (Throwable t) {
								isOK = false;
								result.setError(StackTraceUtils.stackTrace2String(t));
							}
						}
					} else {
						// Without parallelism, the first thumbler exception leaves the loop and is
						// recorded by the outer catch.
						for (Thumbler thumbler : thumblers) {
							thumbler.buildThumb(context);
						}
					}

					if (isOK) {
						// The image's properties are saved as ImageProperties.json in its thumbs
						// path only when every thumbler succeeded.
						mapper.writerWithDefaultPrettyPrinter().writeValue(Files.newOutputStream(image.getThumbsPath().resolve("ImageProperties.json")), context.getImageProperties());
						response.addProcessed(result);
					} else {
						response.addError(result);
					}
				} catch (Throwable t) {
					result.setError(StackTraceUtils.stackTrace2String(t));
					response.addError(result);
				} finally {
					result.setElapsed(System.currentTimeMillis() - start);
					// The pool is shut down after each image, so a later image that can use
					// parallelism gets a new one.
					if (executorService != null) {
						executorService.shutdown();
						executorService = null;
					}
				}
			}
			response.setCode(response.hasErrors() ? 8 : 0);
		}
		response.setElapsed(System.currentTimeMillis() - startProcess);
		try (OutputStream jsonout = IOService.buildOutputStream(outputPath)) {
			mapper.writeValue(jsonout, response);
		} catch (Throwable t) {
			// Writing the output failed, so a minimal JSON with code 16 is printed to standard
			// output instead.
			System.out.println("{\"code\":16, \"message\": \"" + t.getMessage() + "\"}");
			response.setCode(16);
		}

		System.exit(response.getCode());

	}

	private static Map<String, String> namedParameters(String[] args) {
		Map<String, String> parameters = new HashMap<>();
		for (String arg : args) {
			int equals = arg.indexOf('=');
			// Only "--key=value" forms with a non-empty key are kept, and the split is at the
			// first '='. For example, "--input=a=b.json" gives key "input" and value "a=b.json";
			// "--=x" and plain arguments are ignored.
			if (arg.startsWith("--") && equals > 2) {
				parameters.put(arg.substring(2, equals), arg.substring(equals + 1));
			}
		}
		return parameters;
	}

	private static ObjectMapper configureMapper() {
		ObjectMapper mapper = new ObjectMapper();
		mapper.findAndRegisterModules();
		// Null fields are left out of the written JSON, and unknown request properties are ignored
		// when reading.
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
		mapper.configure(DeserializationFeature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE, false);
		return mapper;
	}

}
