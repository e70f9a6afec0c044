/*
 * Copies or moves an element's support temp cache files from their origin to their target
 * location, and only for scenes whose action is BUILD. In medium mode each list is split by file
 * name into files to move (prefixed with the element's cache id and not ending in .rch) and files
 * to copy. Each pair of groups then goes to its own RecapAssetsHandler call, copy first and then
 * move. Otherwise all files are copied, after light mode cuts both lists down to .rch files and
 * files prefixed with the default map cache id.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.recapconverter.engine.element.RecapConverterTaskElementContext;
import co.melnoria.plantview.local.components.recapconverter.exception.ConverterExceptionFactory;
import co.melnoria.plantview.local.components.recapconverter.exception.ThreadInterruption;
import co.melnoria.plantview.local.components.recapconverter.io.RecapAssetsHandler;
import co.melnoria.plantview.local.components.recapconverter.io.RecapScene;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SupportTempCacheFilesProcessor implements Processor<RecapConverterTaskElementContext> {

	/**
	 * Group keys for the medium-mode split; choose puts each file in exactly one of them.
	 */
	enum CacheAction {
		COPY,
		MOVE
	}

    private static final Logger logger = LoggerFactory.getLogger(SupportTempCacheFilesProcessor.class);

    @Override
	public boolean isRunnable(RecapConverterTaskElementContext context) {
    	return context.getElementAction().equals(RecapScene.Action.BUILD);
    }

	@Override
	public void process(RecapConverterTaskElementContext context) {

        try {
        	List<Path> sourceFiles = context.listOriginSupportTempCacheFiles();
        	List<Path> targetFiles = context.listTargetSupportTempCacheFiles();

        	if ( context.getParentContext().isMedium() ) {
        		Map<CacheAction, List<Path>> sourceToActionMap = splitToActionMap(context, sourceFiles);
        		Map<CacheAction, List<Path>> targetToActionMap = splitToActionMap(context, targetFiles);

        		// getOrDefault with an empty list is needed because groupingBy makes no key for an
        		// empty group; if every file ends in .rch there is no MOVE key, and the move call
        		// gets two empty lists.
        		RecapAssetsHandler.forSupportTempCache(context, logger, sourceToActionMap.getOrDefault(CacheAction.COPY, List.of()), targetToActionMap.getOrDefault(CacheAction.COPY, List.of())).copyFiles();
        		RecapAssetsHandler.forSupportTempCache(context, logger, sourceToActionMap.getOrDefault(CacheAction.MOVE, List.of()), targetToActionMap.getOrDefault(CacheAction.MOVE, List.of())).moveFiles();
        	} else {
        		if ( context.getParentContext().isLight() ) {
        			sourceFiles = reduceToLight(context, sourceFiles);
        			targetFiles = reduceToLight(context, targetFiles);
        		}

        		RecapAssetsHandler.forSupportTempCache(context, logger, sourceFiles, targetFiles).copyFiles();
        	}
        } catch(Exception e) {
        	// Checked before wrapping, so ThreadInterruption.thrower sees an interruption cause
        	// ahead of the element build exception.
        	ThreadInterruptionHelper.checkForInterruptionExceptionCause(e, ThreadInterruption.thrower);

        	throw ConverterExceptionFactory.elementRecapBuildException(e, context.getElement());
        }
	}

	/**
	 * Source and target lists are split independently, and each group keeps the order its files
	 * had in the input list.
	 */
	private Map<CacheAction, List<Path>> splitToActionMap(RecapConverterTaskElementContext context, List<Path> files) {
		return files
        		.stream()
        		.collect(Collectors.groupingBy(f -> choose(context, f), Collectors.mapping(Function.identity(), Collectors.toList())));
	}

	/**
	 * Matching ignores case: with cache id "AbC", "abc_1.rcc" gives MOVE, while "abc.rch" and
	 * "map.rcs" give COPY.
	 */
	private CacheAction choose(RecapConverterTaskElementContext context, Path file) {
		String filename = file.getFileName().toString().toLowerCase();

		if ( filename.startsWith(context.getElement().getIdCache().toLowerCase()) && !isRch(filename) ) {
			return CacheAction.MOVE;
		}

		return CacheAction.COPY;
	}

	private List<Path> reduceToLight(RecapConverterTaskElementContext context, List<Path> files) {
		String defaultMapId = context.getElement().getDefaultMapIdCache().toLowerCase();

		return files
				.stream().filter(file -> {
					String filename = file.getFileName().toString().toLowerCase();
					return isRch(filename) || filename.startsWith(defaultMapId);
				}).collect(Collectors.toList());
	};

	private boolean isRch(String filename) {
		return filename.endsWith(".rch");
	}

}
