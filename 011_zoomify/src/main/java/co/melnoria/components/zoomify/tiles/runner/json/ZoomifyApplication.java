/*
 * Reads a JSON request listing images, builds tiles for each one, and writes a JSON response whose
 * code also becomes the process exit status. Options use the --name=value form: input, output,
 * reverse and parallel. Each image's outcome goes into the response's processed or errors list
 * with its elapsed time, so one bad image does not stop the rest. Codes set here are 12 when the
 * request cannot be read, 4 when it lists no images, 8 when any image failed, and 16 when the
 * response cannot be written.
 */
package co.melnoria.components.zoomify.tiles.runner.json;

import co.melnoria.components.shared.errors.StackTraceUtils;
import co.melnoria.components.shared.io.IOService;
import co.melnoria.components.zoomify.Image;
import co.melnoria.components.zoomify.tiles.TilesContext;
import co.melnoria.components.zoomify.tiles.impl.FXImageMultiTilesBuilder;
import co.melnoria.components.zoomify.tiles.impl.FXImageTilesBuilder;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZoomifyApplication {

	public static void main(String[] args) {

		long startProcess = System.currentTimeMillis();
		Map<String, String> parameters = namedParameters(args);
		
		String inputPath = parameters.get("input");
	    String outputPath = parameters.get("output");
		boolean reverse = Boolean.parseBoolean(parameters.getOrDefault("reverse", "false"));
        
        ObjectMapper mapper = configureMapper();
        ZoomifyResponse response = new ZoomifyResponse();
        ZoomifyRequest zoomifyRequest = null;
        
        Throwable error = null;
        // IOService decides how the input path becomes a stream. Any failure to open or parse is
        // kept for the code 12 response rather than thrown.
        try (InputStream jsonin = IOService.buildInputStream(inputPath)) {
          zoomifyRequest = mapper.readValue(jsonin, ZoomifyRequest.class);
        } catch (Throwable t) {
          error = t;
        }
        
        // check imputs request was built properly
        if (error != null) {
          response.setCode(12);
          response.setError(StackTraceUtils.stackTrace2String(error));
          response.setMessage(StackTraceUtils.resolveCauseMessage(error));
        } else if (!zoomifyRequest.hasImages()) {
          response.setCode(4);
        } else {
          
          // start processing images
          boolean parallel = Boolean.parseBoolean(parameters.getOrDefault("parallel", "false"));
          if (parallel) {
            multiProcess(zoomifyRequest.getImages(), response);
          } else {
            singleProcess(zoomifyRequest.getImages(), reverse, response);
          }
            
          // When there are failures, the top-level error and message come from the first failed
          // image: its stack trace and its path.
          if (response.hasErrors()) {
            response.setCode(8);
            response.setError(response.getErrors().get(0).getError());
            response.setMessage(response.getErrors().get(0).getPath());
          }

        }
        
        // Elapsed covers the whole run, including request parsing, but not the writing of the
        // response.
        response.setElapsed(System.currentTimeMillis() - startProcess);
        
        try (OutputStream jsonout = IOService.buildOutputStream(outputPath)) {
          mapper.writeValue(jsonout, response);
        } catch (Throwable t) {
          // If the response cannot be written, a minimal JSON line goes to standard output
          // instead, and the exit status becomes 16.
          System.out.println("{\"code\":16, \"message\": \"" + t.getMessage() + "\"}");
          response.setCode(16);
        }

        // The response code is the exit status, so a caller can learn the outcome without parsing
        // the JSON.
        System.exit(response.getCode());
	}

	private static void singleProcess(List<Image> images, boolean reverse, ZoomifyResponse response) {
	    TilesContext context = null;
	    FXImageTilesBuilder builder = null;
	    long start = 0l;
	    // Each image gets a new context and builder. Any throwable is caught per image, so the
	    // loop continues.
	    for (Image image : images) {
	    	ImageResponse imageResponse = new ImageResponse();
	        try {
	            imageResponse.setPath(image.getPath().toString());
	            start = System.currentTimeMillis();
	            context = new TilesContext(image);
	            builder = new FXImageTilesBuilder(context);

	            builder.build(reverse);
				// The result is added before its elapsed time is set. The finally block still
				// updates the same object held in the list.
				response.addProcessed(imageResponse);
			} catch (Throwable t) {				
				imageResponse.setError(StackTraceUtils.stackTrace2String(t));
				response.addError(imageResponse);
			} finally {
	            imageResponse.setElapsed(System.currentTimeMillis() - start);
	        }
	    }
	  }

	  private static void multiProcess(List<Image> images, ZoomifyResponse response) {	 
	    TilesContext context = null;
	    // A single builder is reused for every image, each with its own context; reverse does not
	    // apply on this path.
	    FXImageMultiTilesBuilder builder = new FXImageMultiTilesBuilder(); 
	    long start = 0l;
	    for (Image image : images) {
	      ImageResponse imageResponse = new ImageResponse();
	      try {
  	        imageResponse.setPath(image.getPath().toString());
	        start = System.currentTimeMillis();
	        context = new TilesContext(image);

	        builder.build(context);
			response.addProcessed(imageResponse);
		} catch (Throwable t) {				
			imageResponse.setError(StackTraceUtils.stackTrace2String(t));
			response.addError(imageResponse);
		} finally {
	        imageResponse.setElapsed(System.currentTimeMillis() - start);
	      }
	    }
	  }

	  /**
	   * Keeps only --name=value arguments, splitting at the first '='. For example, --input=a.json
	   * gives input mapped to a.json, and --k=a=b gives k mapped to a=b. The forms --flag, --=x
	   * and input=a.json are ignored, and a repeated name keeps its last value.
	   */
	  private static Map<String, String> namedParameters(String[] args) {
	      Map<String, String> parameters = new HashMap<>();
	      for (String arg: args) {
	          int equals = arg.indexOf('=');
	          if (arg.startsWith("--") && equals > 2) {
	              parameters.put(arg.substring(2, equals), arg.substring(equals + 1));
	          }
	      }
	      return parameters;
	  }

	  private static ObjectMapper configureMapper() {
	      
	      ObjectMapper mapper = new ObjectMapper();
	      // Registers any Jackson modules found on the classpath.
	      mapper.findAndRegisterModules();
	      
	      // Null fields are left out of the response JSON, so processed or errors lists that were
	      // never created do not appear. Unknown request fields are ignored rather than failing
	      // the read.
	      mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
	      mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	      mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
	      mapper.configure(DeserializationFeature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE, false);
	      
	      return mapper;
	  }		
}
