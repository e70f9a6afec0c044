/*
 * Command-line entry point that reads a JSON request from the --input location, runs the 2:1
 * processor on it and writes a JSON response to the --output location. The response carries a
 * result code, messages, the canvas width and height, and the elapsed time. The process exits with
 * that code: 12 when the request cannot be read, 8 when processing throws, and 16 when the
 * response cannot be written.
 */
package co.melnoria.components.equito2x1.runner.json;

import co.melnoria.components.equito2x1.processor.EquiTo2x1Processor;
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

import static java.util.Objects.nonNull;

public class EquiTo2x1Application {

    public static void main(String[] args) {

        // read params from cli args
        long startProcess = System.currentTimeMillis();

        Map<String, String> parameters = namedParameters( args );
        String inputPath = parameters.get( "input" );
        String outputPath = parameters.get( "output" );

        ObjectMapper mapper = configureMapper();

        // read json input
        EquiTo2x1Response response = new EquiTo2x1Response();
        EquiTo2x1Request equiTo2x1Request = null;
        {
            Throwable error = null;
            // Catching Throwable also traps Errors, so every read failure is reported as code 12.
            try (InputStream jsonin = IOService.buildInputStream( inputPath )) {
                equiTo2x1Request = mapper.readValue( jsonin, EquiTo2x1Request.class );
            }
            catch (Throwable t) {
                error = t;
            }

            if ( nonNull( error ) ) {
                response.setCode( 12 );
                response.setMessage( error.getMessage() );

            } else {

                // process
                EquiTo2x1Processor processor = null;
                try {
                    processor = new EquiTo2x1Processor( equiTo2x1Request );
                    processor.buildImage2x1();
                }
                catch (Throwable t) {
                    // Code 8 carries the full stack trace as the error and the resolved cause text
                    // as the message.
                    response.setCode( 8 );
                    response.setError( StackTraceUtils.stackTrace2String( t ) );
                    response.setMessage( StackTraceUtils.resolveCauseMessage( t ) );
                }
                finally {
                    // Runs even when buildImage2x1 failed, so the dimensions are reported whenever
                    // the constructor succeeded. When the constructor threw, processor is null and
                    // no sizes are set.
                    if ( nonNull( processor ) ) {
                    response.setWidth( processor.getContext()
                                                .getNewWidth() );
                    response.setHeight( processor.getContext()
                                                 .getNewHeight() );
                    }
                }
            }
        }

        // write json output
        response.setElapsed( System.currentTimeMillis() - startProcess );
        {
            try (OutputStream jsonout = IOService.buildOutputStream( outputPath )) {
                mapper.writeValue( jsonout, response );
            }
            catch (Throwable t) {
                // When the response itself cannot be written, a minimal JSON line is printed to
                // standard output instead.
                System.out.println( "{\"code\":16, \"message\": \"" + t.getMessage() + "\"}" );
                response.setCode( 16 );
            }
        }

        // return code
        System.exit( response.getCode() );
    }

    private static Map<String, String> namedParameters(String[] args) {

        Map<String, String> parameters = new HashMap<>();

        for ( String arg : args ) {
            int equals = arg.indexOf( '=' );
            // For "--input=a.json" the key is input and the value is a.json. An empty key such as
            // "--=x" fails the equals > 2 check, args without -- are ignored, and a repeated key
            // keeps its last value.
            if ( arg.startsWith( "--" ) && equals > 2 ) {
                parameters.put( arg.substring( 2, equals ), arg.substring( equals + 1 ) );
            }
        }

        return parameters;
    }

    private static ObjectMapper configureMapper() {

        ObjectMapper mapper = new ObjectMapper();
        mapper.findAndRegisterModules();
        // Null response fields are left out of the JSON, and unknown request properties are
        // ignored rather than failing the read.
        mapper.setSerializationInclusion( JsonInclude.Include.NON_NULL );
        mapper.configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false );
        mapper.configure( SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false );
        mapper.configure( DeserializationFeature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE, false );

        return mapper;
    }

}
