/*
 * Command-line entry point. It reads a JSON request from the --input location, runs the processor,
 * and writes a JSON response to the --output location. It then exits with the response code. Read,
 * build and write failures each set a distinct code, 12, 8 and 16, and the elapsed time and output
 * size are reported alongside.
 */
package co.melnoria.components.cube2equi.runner.json;

import co.melnoria.components.cube2equi.processor.Cube2EquiProcessor;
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

public class Cube2EquiApplication {

    
    public static void main(String[] args) {
        long startProcess = System.currentTimeMillis();
        Cube2EquiResponse response = null;
        // Only arguments of the form --name=value are kept; "input" and "output" name the request
        // and response locations.
        Map<String, String> parameters = namedParameters(args);
        String inputPath = parameters.get("input");
        String outputPath = parameters.get("output");
        ObjectMapper mapper = configureMapper();
        response = new Cube2EquiResponse();
        Cube2EquiRequest createRequest = null;
        /*READ JSON*/
        Throwable readerError = null;
        // The error is captured rather than thrown, so it is handled after the stream has been
        // closed.
        try (InputStream jsonIn = IOService.buildInputStream(inputPath)) {
            createRequest = mapper.readValue(jsonIn, Cube2EquiRequest.class);
        } catch (Throwable t) {
            readerError = t;
        }
        if (readerError != null) {
            response.setCode(12);
            response.setMessage(readerError.getMessage());
        }else {
            // A processor is built only when reading succeeded.
            Cube2EquiProcessor cube2EquiProcessor = new Cube2EquiProcessor(createRequest);
            try {
                cube2EquiProcessor.buildImage2x1();
            } catch (Throwable e) {
                response.setCode(8);
                response.setError(StackTraceUtils.stackTrace2String(e));
                response.setMessage(StackTraceUtils.resolveCauseMessage(e));
            } finally {
                // Set in finally so the size is reported even when the build fails; it is then
                // zero unless conversion had already finished.
                response.setWidth(cube2EquiProcessor.getContext().getEquiWidth());
                response.setHeight(cube2EquiProcessor.getContext().getEquiHeight());
            }
        }
        // Measured before the response is written, so the write time is not included.
        response.setElapsed(System.currentTimeMillis() - startProcess);
        /*PRINT JSON*/
        try (OutputStream jsonOut = IOService.buildOutputStream(outputPath)) {
            mapper.writeValue(jsonOut, response);
        } catch (Throwable e) {
            // Backslashes are escaped before quotes so that the backslashes added for quotes are
            // not doubled. String.valueOf turns a null message into "null".
            String message = String.valueOf(e.getMessage()).replace("\\", "\\\\").replace("\"", "\\\"");
            System.out.println("{\"code\":16, \"message\": \"" + message + "\"}");
            // This overrides the earlier code so the exit status reflects the failed write.
            response.setCode(16);
        }
        System.exit(response.getCode());
    }

    /**
     * Example: "--input=a.json" maps "input" to "a.json". "--flag" with no '=' and "--=v" (equals
     * at index 2) are skipped, and a repeated name keeps its last value.
     */
    private static Map<String, String> namedParameters(final String[] args) {
        Map<String, String> parameters = new HashMap<>();
        for (final String arg : args) {
            int equals = arg.indexOf((int) '=');
            if (arg.startsWith("--") && equals > 2) {
                parameters.put(arg.substring(2, equals), arg.substring(equals + 1));
            }
        }
        return parameters;
    }

    /**
     * Unknown JSON properties are ignored on read, and null fields are left out of the response.
     */
    private static ObjectMapper configureMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.findAndRegisterModules();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        mapper.configure(DeserializationFeature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE, false);
        return mapper;
    }
}
