/*
 * Command-line entry point that reads a JSON tiling request from the --input path and writes a
 * JSON response to the --output path. It then exits with the response code as the process status.
 * Codes are 12 when the request cannot be opened or parsed, 4 when it does not map all six faces,
 * 8 when tiling fails, and 16 when the response cannot be written. The elapsed time is recorded
 * before the response is written.
 */
package co.melnoria.components.cubetile.runner.json;

import co.melnoria.components.cubetile.tiles.processor.TileProcessor;
import co.melnoria.components.shared.errors.StackTraceUtils;
import co.melnoria.components.shared.io.IOService;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.HashMap;
import java.util.Map;

public class CubeTileApplication {
    public static void main(final String[] args) {

        final var startProcess = System.currentTimeMillis();
        var parameters = namedParameters(args);
        String inputPath = parameters.get("input");
        String outputPath = parameters.get("output");
        var mapper = configureMapper();
        CubeTileResponse response = new CubeTileResponse();
        CubeTileRequest cubeTileRequest = null;

        Throwable error = null;
        // Any Throwable raised while opening or parsing is kept, so a bad input path and malformed
        // JSON both end up as code 12.
        try (final var jsonin = IOService.buildInputStream(inputPath);) {
            cubeTileRequest = mapper.readValue(jsonin,CubeTileRequest.class);
        } catch (Throwable t) {
            error = t;
        }
        if(error!=null) {
            response.setCode(12);
            response.setMessage(error.getMessage());
        } else if(!cubeTileRequest.hasFaces()) {
            response.setCode(4);
        } else {
            try {
                new TileProcessor(cubeTileRequest.getCubeFaceMap()).buildTiles();
            } catch (Throwable t) {
                response.setCode(8);
                response.setError(StackTraceUtils.stackTrace2String(t));
                response.setMessage(StackTraceUtils.resolveCauseMessage(t));
            }
        }
        response.setElapsed(System.currentTimeMillis() - startProcess);
        try (final var jsonout = IOService.buildOutputStream(outputPath);) {
            mapper.writeValue(jsonout, response);
        } catch (Throwable t) {
            // When the response cannot be written, a minimal JSON with code 16 goes to standard
            // output instead, and that code becomes the exit status.
            System.out.println("{\"code\":16, \"message\": \"" + t.getMessage() + "\"}");
            response.setCode(16);
        }
        System.exit(response.getCode());
    }

    /**
     * Keeps only arguments shaped like "--name=value" and splits them at the first '='. For
     * example "--input=a=b.json" maps "input" to "a=b.json", while "--=x" and "-input=x" are
     * ignored. A repeated name keeps its last value.
     */
    private static Map<String, String> namedParameters(String[] args) {
        Map<String, String> parameters = new HashMap<>();
        for (String arg : args) {
            int equals = arg.indexOf('=');
            if (arg.startsWith("--") && equals > 2)
                parameters.put(arg.substring(2, equals), arg.substring(equals + 1));
        }
        return parameters;
    }

    /**
     * Registers the modules found on the classpath and ignores unknown request properties. Null
     * response fields are omitted, and dates are written as text rather than timestamps.
     */
    private static ObjectMapper configureMapper() {
        var mapper = new ObjectMapper();
        mapper.findAndRegisterModules();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        mapper.configure(DeserializationFeature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE, false);
        return mapper;
    }

}
