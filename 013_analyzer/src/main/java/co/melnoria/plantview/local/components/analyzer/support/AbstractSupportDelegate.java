package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.env.Environment;
import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.components.sysprocess.StdInWriter;
import co.melnoria.components.sysprocess.SystemProcess;
import co.melnoria.components.sysprocess.impl.ByteArrayStdOutReader;
import co.melnoria.components.sysprocess.java.JavaCommandFactory;
import co.melnoria.plantview.local.components.analyzer.utils.SystemUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSupportDelegate<X extends AbstractSupportContext<?>, I, O extends BaseJobResponse> {

    protected final static Logger logger = LoggerFactory
            .getLogger(AbstractSupportDelegate.class);

    protected ObjectMapper mapper;

    protected Class<O> responseClass;

    protected abstract String getDebugPort();

    protected abstract String getClassPath();

    protected abstract String getMainClass();

    /**
     * Example: a total of 10,000,000 gives 8,000,000, which is inside both bounds. A total of
     * 3,000 gives 2,400, which is raised to 4,096. The cap is 16,777,216, in whatever unit
     * SystemUtils.getTotalMemory returns.
     */
    protected JavaCommandFactory.Argument getXmX(X context) {
        long memory = SystemUtils.getTotalMemory();
        // 80% of the total memory, clamped between a lower and an upper bound
        memory = Math.max(4 * 1024, (long) (memory * 0.8));
        memory = Math.min(16 * 1024 * 1024, memory);
        return SystemUtils.getXmX(memory);
    }

    public AbstractSupportDelegate(ObjectMapper mapper, Class<O> responseClass) {
        this.mapper = mapper;
        this.responseClass = responseClass;
    }

    public abstract O execute(X context) throws IOException;

    protected O execute(X context, I input) throws IOException {
        return doExecute(context, input);
    }

    protected O doExecute(X context, I input) throws IOException {
        SystemProcess systemProcess = new SystemProcess();
        StdInWriter stdInWriter = buildStdinWriter(input);
        ByteArrayStdOutReader byteArrayPipeline = new ByteArrayStdOutReader();
        systemProcess.exec(stdInWriter, byteArrayPipeline, buildJavaCommand(context));
        O returnObject = null;
        try {
            returnObject = mapper.readValue(byteArrayPipeline.getResponseUTF8(), responseClass);
        } catch (JsonParseException x) {
            BaseJobResponse jobResponse = BaseJobResponse
                    .ko(x.getMessage(), byteArrayPipeline.getResponseUTF8());
            returnObject =
                    mapper.readValue(mapper.writeValueAsBytes(jobResponse), responseClass);
        }

        return returnObject;
    }

    protected StdInWriter buildStdinWriter(I input) {
        return standardInWriter -> {
            // The whole request goes out in one write followed by a flush, and the same bytes are
            // returned from the writer.
            byte[] bytes = mapper.writeValueAsBytes(input);
            standardInWriter.write(bytes);
            standardInWriter.flush();
            return bytes;
        };
    }

    /**
     * getClassPath and getDebugPort return property names, not values. The real classpath string
     * and debug port are looked up in Environment under those names.
     */
    protected String[] buildJavaCommand(X context) {
        return JavaCommandFactory
                .builder()
                .jvmArg(getXmX(context))
                .mainClass(getMainClass())
                .classPath(Environment.getProperty(getClassPath()))
                .debug(Environment.getInteger(getDebugPort()))
                .build();
    }
}
