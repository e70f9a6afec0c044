/*
 * Finds the scans to compress and turns them into task elements. The external analyzer's result is
 * checked and optionally narrowed to PVZ-convertible scans. In add mode it is narrowed again to
 * scans whose output does not already exist in the project. Each empty result throws its own
 * no-scan exception, which the end step reports as no scans found.
 */
package co.melnoria.plantview.local.components.e57pvz.engine.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.string.FormatUtils;
import co.melnoria.plantview.local.components.e57pvz.domain.E57PvzTaskElement;
import co.melnoria.plantview.local.components.e57pvz.engine.E57PvzContext;
import co.melnoria.plantview.local.components.e57pvz.exception.E57PvzException;
import co.melnoria.plantview.local.components.e57pvz.exception.NoSuchScanElementFoundException;
import co.melnoria.plantview.local.components.e57pvz.exception.NoSuchScanToCompressFoundException;
import co.melnoria.plantview.local.components.e57pvz.io.AnalyzerResponse;
import co.melnoria.plantview.local.components.e57pvz.io.ScanFileNames;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.projects.domain.BucketElement;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadScanElementProcessor implements Processor<E57PvzContext>
{
    protected final static Logger logger = LoggerFactory.getLogger(LoadScanElementProcessor.class);

    @Override
    public void process(E57PvzContext context)
    {
        AnalyzerResponse analyzerResponse = null;
        try {
            analyzerResponse = context.runE57PvzAnalyzer();
        }
        catch (IOException e) {
            throw new E57PvzException(e);
        }
        // Any non-zero code fails the run, with the analyzer's error preferred over its message as
        // the cause.
        if (analyzerResponse.getCode() != 0) {
            if (analyzerResponse.getError() != null) {
                throw new E57PvzException(analyzerResponse.getError());
            }
            throw new E57PvzException(analyzerResponse.getMessage());
        }

        List<AnalyzerResponse.ScanElement> scansToCompress = analyzerResponse.getScans();

        if (context.isOnlyPvz()) {
            scansToCompress = scansToCompress.stream()
                    .filter(AnalyzerResponse.ScanElement::isPvzConvertible)
                    .collect(Collectors.toList());
        }

        if (scansToCompress.isEmpty()) {
            throw new NoSuchScanElementFoundException();
        }

		// Counts distinct source files: five scans read from two e57 paths log 5 scans found in 2
		// e57 files.
		int e57FilesCount = scansToCompress.stream().map(AnalyzerResponse.ScanElement::getPath).collect(Collectors.toSet()).size();
		context.info(logger, "{} scan{} found in {} e57 file{}",
				scansToCompress.size(), FormatUtils.plural(scansToCompress.size()),
				e57FilesCount, FormatUtils.plural(e57FilesCount)
		);

		if (context.isAdd()) {
		    List<BucketElement> elements = context.runProjectAnalyzer();
            List<BucketElement> pvzs = elements.stream().filter(e -> MimeTypes.of(e).isPvz()).collect(Collectors.toList());
            List<BucketElement> vpzs = elements.stream().filter(e -> MimeTypes.of(e).isVpz()).collect(Collectors.toList());
            context.info(logger, "{} existing pvz found in the project path", pvzs.size(), elements.size());
            context.info(logger, "{} existing vpz found in the project path", vpzs.size());

            Set<String> pvzDictionary = pvzs.stream().map(be -> be.getId().toShortPath()).collect(Collectors.toSet());
            Set<String> vpzDictionary = vpzs.stream().map(be -> be.getId().toShortPath()).collect(Collectors.toSet());

            // The expected output is a slash, the scan file's parent folder name, a slash, and the
            // base name of the scan name. A scan in folder site with base name B is kept only if
            // neither /site/B.pvz nor /site/B.vpz is among the existing short paths.
            scansToCompress = scansToCompress.stream().filter(se -> {
                String outputName = "/".concat(se.getPath().getParent().getFileName().toString())
                        .concat("/")
                        .concat(ScanFileNames.baseName(se.getName()));
                return !pvzDictionary.contains(outputName.concat(".pvz"))
                        && !vpzDictionary.contains(outputName.concat(".vpz"));
            }).collect(Collectors.toList());
            if (scansToCompress.isEmpty()) {
                throw new NoSuchScanToCompressFoundException();
            }
        }

		context.loadTaskElement(scansToCompress);

        // VPZ elements are counted from the loaded task elements, and the pvz figure is the scan
        // count minus that, so 5 scans with 2 VPZ elements log (2 vpz, 3 pvz).
        long vpzCount = context.taskElements().stream().filter(te -> E57PvzTaskElement.OutputType.VPZ.equals(te.getOutputType())).count();
		context.info(logger, "{} scan{} will be compressed ({} vpz, {} pvz)",
				scansToCompress.size(), FormatUtils.plural(scansToCompress.size()),
				vpzCount,
				scansToCompress.size() - vpzCount
		);
    }

}
