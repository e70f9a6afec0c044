/*
 * Reads an Equi2Cube JSON request from the path given by --input and runs either the Bigshot or
 * the Classic cube processor, chosen by the request's useBigshot flag. It then writes a JSON
 * response with a status code, messages and elapsed milliseconds to the --output path. The process
 * exits with the response's code. Read or parse failures set code 12, processing failures set code
 * 8, and a failed response write sets code 16.
 */
package co.melnoria.components.equi2cube.runner.json;

import co.melnoria.components.equi2cube.processor.Equi2CubeProcessorBigshot;
import co.melnoria.components.equi2cube.processor.Equi2CubeProcessorClassic;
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

public class Equi2CubeApplication {

    /**
     * 8 = SPLIT ERROR
     * 12 = PARSE REQUEST ERROR
     * 16 = CANNOT WRITE RESPONSE
     *
     * @param args named parameters --input=path and --output=path
     */
    public static void main(String[] args) {

        // This holds the start instant, not a duration; the elapsed value is computed from it only
        // after processing.
        long elapsed = System.currentTimeMillis();

        String input = null;
        String output = null;

        // Keys other than input and output are ignored; if either is absent, null is passed on to
        // IOService unchanged.
        Map<String, String> namedParameters = namedParameters(args);
        for(Map.Entry<String, String> namedParameter: namedParameters.entrySet()) {
            if ("input".equals(namedParameter.getKey())) {
                input = namedParameter.getValue();
            } else if ("output".equals(namedParameter.getKey())) {
            	output = namedParameter.getValue();
            }
        }

        ObjectMapper objectMapper = configureMapper();

        Equi2CubeRequest request = null;
        Equi2CubeResponse response = new Equi2CubeResponse();
        Throwable error = null;
        // Catching Throwable means any failure to open or parse the input ends as code 12 and
        // skips processing.
        try (InputStream inputStream = IOService.buildInputStream(input)) {
            request = objectMapper.readValue(inputStream, Equi2CubeRequest.class);
        } catch (Throwable ex) {
        	error = ex;
        }

        if (error != null) {
            response.setCode(12);
            response.setMessage(error.getMessage());
        } else {
            try {

            	// A request without an equi2Cube member fails here, and that failure is reported
            	// as code 8.
            	if(request.getEqui2Cube().isUseBigshot()) {
	            	Equi2CubeProcessorBigshot processor = new Equi2CubeProcessorBigshot(request.getEqui2Cube());
	            	processor.buildCubes();
            	} else {
	            	Equi2CubeProcessorClassic processor = new Equi2CubeProcessorClassic(request.getEqui2Cube());
	            	processor.buildCubes();
            	}


            } catch (Throwable ex) {
                response.setCode(8);
                response.setError(StackTraceUtils.stackTrace2String(ex));
                response.setMessage(StackTraceUtils.resolveCauseMessage(ex));

            }
        }

        // This is set before the response is written, so write time is not counted.
        response.setElapsed(System.currentTimeMillis() - elapsed);

        try (OutputStream outputStream = IOService.buildOutputStream(output)) {
        	objectMapper.writeValue(outputStream, response);
        } catch (Throwable ex) {
            // Printed to standard output because the output stream could not be used; code 16 then
            // becomes the exit status.
            System.out.println("{\"code\":16, \"message\": \"" + ex.getMessage() + "\"}");
            response.setCode(16);
        }

        System.exit(response.getCode());

    }
    
    /**
     * For example, "--input=a=b" gives key "input" and value "a=b", because only the first '='
     * splits. "--=x" and "-x=1" are skipped, and a later duplicate key overwrites the earlier one.
     */
    private static Map<String, String> namedParameters(String[] args) {
        Map<String, String> result = new HashMap<String, String>();
        for (int i = 0, is = args.length; i < is; i++) {
            int j = args[i].indexOf('=');
            if (args[i].startsWith("--") && j > 2) {
                result.put(args[i].substring(2, j), args[i].substring(j + 1));
            }
        }
        return result;
    }

    /**
     * Nulls are left out of the output, unknown input properties are ignored, and dates are
     * written as text rather than numeric timestamps.
     */
    private static ObjectMapper configureMapper() {
        ObjectMapper result = new ObjectMapper();
        result.findAndRegisterModules();
        result.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        result.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        result.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        result.configure(DeserializationFeature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE, false);
        return  result;
    }

 
}
