/*
 * Finds the scenes to convert and registers them as task elements. The project analyzer runs first
 * and supplies each recap element's path. Every scene loaded from those projects is grouped by
 * action, and only DECAP and BUILD scenes are kept for conversion. In add mode, scenes whose path
 * key matches a SKIP_SINGLE_SCENE scene are dropped. Conversion stops with
 * NoSuchRecapToConvertFoundException when nothing is left and with
 * UnsupportedRecapSceneFoundException when any scene lacks an identifying value; only then are
 * task elements loaded.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.string.FormatUtils;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.recapconverter.engine.RecapConverterContext;
import co.melnoria.plantview.local.components.recapconverter.exception.NoSuchRecapToConvertFoundException;
import co.melnoria.plantview.local.components.recapconverter.exception.UnsupportedRecapSceneFoundException;
import co.melnoria.plantview.local.components.recapconverter.io.RecapScene;
import co.melnoria.plantview.local.components.recapconverter.io.RecapSceneLoader;
import co.melnoria.projects.domain.BucketElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadRecapSceneProcessor implements Processor<RecapConverterContext> {

	protected static final Logger logger = LoggerFactory.getLogger(LoadRecapSceneProcessor.class);

	@Override
	public void process(RecapConverterContext context) {
		AnalyzerContext analyzerContext = context.runProjectAnalyzer();

		List<BucketElement> recaps = context
				.projectElements()
				.stream()
				.filter(e -> MimeTypes.of(e).isRecap())
				.collect(Collectors.toList());

		context.info(logger, "{} recap project{} found", recaps.size(), FormatUtils.plural(recaps.size()));

		// Scenes with an action other than the three read below stay in the map but are neither
		// counted nor converted.
		Map<RecapScene.Action, List<RecapScene>> recapMap = recaps.stream()
	            .flatMap(be -> {
	            		RecapSceneLoader rcpHandler = new RecapSceneLoader(analyzerContext.elementPath(be));

	            		return rcpHandler.getScenes().stream();
	            })
	            .collect(Collectors.groupingBy(s -> s.getAction(), Collectors.mapping(Function.identity(), Collectors.toList())));

		// computeIfAbsent guarantees a non-null list for each action, so the counts and streams
		// below work when no scene of that kind was found.
		List<RecapScene> decaps = recapMap.computeIfAbsent(RecapScene.Action.DECAP, a -> new ArrayList<>());
		List<RecapScene> builds = recapMap.computeIfAbsent(RecapScene.Action.BUILD, a -> new ArrayList<>());
		List<RecapScene> single = recapMap.computeIfAbsent(RecapScene.Action.SKIP_SINGLE_SCENE, a -> new ArrayList<>());

		// The total includes single scenes, which are never converted.
		int totalScenes = decaps.size() + builds.size() + single.size();

		context.info(logger, "{} recap scene{} found ", totalScenes, FormatUtils.plural(totalScenes));

		if ( !single.isEmpty()) {
			context.info(logger, "{} recap project{} {} standalone project",
					single.size(),
					FormatUtils.plural(single.size()),
					FormatUtils.plural(single.size(), "are", "is"));

			if ( context.getConversionParams().isAdd() ) {
				// E.g. a single scene with path key k1 drops a BUILD or DECAP scene with key k1,
				// while one with key k2 stays.
				Set<String> singleDictionary = single.stream().map(RecapScene::getPathKey).collect(Collectors.toSet());

				context.info(logger, "{} recap scene{} was already processed", single.size(), FormatUtils.plural(single.size()));

				decaps = reduce(decaps, singleDictionary);
				builds = reduce(builds, singleDictionary);
			}
		}

		List<RecapScene> scenesToConvert = Stream.concat(decaps.stream(), builds.stream()).collect(Collectors.toList());

		// EndPostProcessor reports this exception as "no recap found to process" and leaves the
		// task DONE.
		if ( scenesToConvert.isEmpty() ){
			throw new NoSuchRecapToConvertFoundException();
		}

		// Scenes missing any of their identifying values cannot be converted
		List<RecapScene> scensCorrupted = scenesToConvert.stream()
				.filter(rs -> rs.getId() == null ||
							  rs.getId().trim().isEmpty() ||
						      rs.getName() == null ||
						      rs.getName().trim().isEmpty() ||
						      rs.getIdCache() == null ||
						      rs.getIdCache().trim().isEmpty() ||
						      rs.getDefaultMapIdCache() == null ||
						      rs.getDefaultMapIdCache().trim().isEmpty() ||
						      rs.getGroupMapIdCache() == null ||
						      rs.getGroupMapIdCache().trim().isEmpty())
				.collect(Collectors.toList());

		// The whole list is thrown so each unsupported scene's short path can be listed; no task
		// element is loaded when any scene fails the check.
		if ( !scensCorrupted.isEmpty()) {
			throw new UnsupportedRecapSceneFoundException(scensCorrupted);
		}

		context.loadTaskElement(scenesToConvert);

		context.info(logger, "{} recap scene{} will be processed", scenesToConvert.size(), FormatUtils.plural(scenesToConvert.size()));
	}

	/**
	 * Returns a new list without the scenes whose path key is in the dictionary, keeping their
	 * order.
	 */
	private List<RecapScene> reduce(List<RecapScene> scenes, Set<String> singleDictionary) {
		return scenes
				.stream()
					.filter(rs -> !singleDictionary.contains(rs.getPathKey()))
				.collect(Collectors.toList());
	}
}
