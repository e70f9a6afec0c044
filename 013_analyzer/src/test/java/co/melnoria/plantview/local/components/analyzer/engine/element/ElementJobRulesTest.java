/*
 * Checks when an element job processor agrees to run on a JPEG element, and how a plug-in answer
 * that is not JSON ends its element. photo builds the element as the analyzer sees it, with
 * checksum c1, next to the same file as stored with a chosen checksum. It also fixes whether
 * thumbnails and tiles already exist. isRunnable is then asked about combinations of action,
 * action info, stored checksum and cache presence.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.components.zoomify.tiles.runner.json.ZoomifyRequest;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement.Action;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement.ActionInfo;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerFixture;
import co.melnoria.plantview.local.components.analyzer.engine.element.postprocessor.EndElementPostProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.ElementJobProcessorAdapter;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.Pdf2ImageJobProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.ZoomifyTilesJobProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerElementException;
import co.melnoria.plantview.local.components.analyzer.support.ZoomifyTilesDelegate;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.domain.util.TaskElement;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class ElementJobRulesTest {

	private final ZoomifyTilesJobProcessor zoomify = new ZoomifyTilesJobProcessor(AnalyzerFixture.MAPPER);

	/**
	 * @return the context of photos/photo.jpg (checksum c1), found in the database with that checksum,
	 *         whose thumbnails and tiles exist or not
	 */
	private AnalyzerTaskElementContext photo(Action action, ActionInfo info, String checksumInDatabase, boolean cacheExists) {
		Task task = AnalyzerFixture.task();
		AnalyzerTaskElement element = AnalyzerTaskElement.fromBucketElement(task.getId(),
				AnalyzerFixture.element("photo.jpg", "image/jpeg", "c1"), action);
		element.setActionInfo(info);
		BucketElement existing = AnalyzerFixture.element("photo.jpg", "image/jpeg", checksumInDatabase);
		AnalyzerContext parent = AnalyzerFixture.context(task, List.of(element), List.of(existing));
		// Both cache checks are overridden to answer from cacheExists, so no thumbnail or tile
		// path is looked up on disk.
		return new AnalyzerTaskElementContext(parent, element) {
			@Override
			public boolean notExistsThumbnailPath() {
				return !cacheExists;
			}

			@Override
			public boolean notExistsTilesPath() {
				return !cacheExists;
			}
		};
	}

	@Test
	void aNewFileRunsTheJobsOfItsMimeTypeOnly() {
		// On INSERT the stored checksum is null. The zoomify processor accepts the JPEG element,
		// while the Pdf2Image processor refuses the same element.
		assertTrue(zoomify.isRunnable(photo(Action.INSERT, null, null, false)));
		assertFalse(new Pdf2ImageJobProcessor(AnalyzerFixture.MAPPER).isRunnable(photo(Action.INSERT, null, null, false)));
	}

	@Test
	void aDeletedFileOrASymlinkUpdateRunsNoJob() {
		assertFalse(zoomify.isRunnable(photo(Action.DELETE, null, "c1", false)));
		// A symlink UPDATE is refused even though the checksum changed from c0 to c1 and the cache
		// is missing.
		assertFalse(zoomify.isRunnable(photo(Action.UPDATE, ActionInfo.SYMLINK, "c0", false)));
	}

	@Test
	void aKnownFileRunsTheJobsWhenItChangedOrItsCacheIsMissing() {
		// Equal checksums with the cache present run nothing; a changed checksum or a missing
		// cache is each enough on its own to run.
		assertFalse(zoomify.isRunnable(photo(Action.UPDATE, null, "c1", true)));
		assertTrue(zoomify.isRunnable(photo(Action.UPDATE, null, "c0", true)));
		assertTrue(zoomify.isRunnable(photo(Action.UPDATE, null, "c1", false)));
	}

	/** The zoomify delegate, launching a program that answers no JSON. */
	static class NotJsonZoomify extends ZoomifyTilesDelegate {
		NotJsonZoomify() {
			super(AnalyzerFixture.MAPPER, co.melnoria.components.zoomify.tiles.runner.json.ZoomifyResponse.class);
		}

		@Override
		protected String getMainClass() {
			return NotJsonPlugin.class.getName();
		}

		/**
		 * Calls the delegate's launch with a null first argument and an empty request; the program
		 * it starts is NotJsonPlugin.
		 */
		BaseJobResponse run() throws IOException {
			return execute(null, new ZoomifyRequest());
		}
	}

	public static class NotJsonPlugin {
		/**
		 * Prints one line that is not JSON and exits with status 3, so the delegate gets neither a
		 * JSON answer nor a zero exit.
		 */
		public static void main(String[] args) {
			System.out.println("this is not JSON");
			System.exit(3);
		}
	}

	@Test
	void aPluginAnsweringABadResponseFailsItsElementWithItsMessage() {
		// The launched program has to find NotJsonPlugin, so the property is given this JVM's own
		// class path, which holds the test classes.
		System.setProperty("viinplan.zoomify.plugin", System.getProperty("java.class.path"));
		AnalyzerTaskElementContext context = photo(Action.INSERT, null, null, false);
		// Accepting every mime type keeps the run from stopping at the mime check, so
		// processAction reaches the plug-in.
		ElementJobProcessorAdapter processor = new ElementJobProcessorAdapter() {
			@Override
			protected boolean isMimeTypeRunnable(MimeTypes mimeType, AnalyzerTaskElement current) {
				return true;
			}

			@Override
			protected BaseJobResponse processAction(AnalyzerTaskElementContext context) throws Exception {
				return new NotJsonZoomify().run();
			}
		};
		// The element is started before processing and ended after it, and the exception that
		// process threw is handed to the end post-processor.
		context.startElement();
		AnalyzerElementException error = assertThrows(AnalyzerElementException.class, () -> processor.process(context));
		new EndElementPostProcessor().process(context, new ResponseBase(), error);

		AnalyzerTaskElement element = context.getElement();
		assertEquals(TaskElement.State.FAILED, element.getState());
		// The element message must carry response code 8 and, as the response error, the line the
		// plug-in printed.
		assertTrue(element.getMessage().contains("# Response code : 8"), element.getMessage());
		assertTrue(element.getMessage().contains("# Response error: this is not JSON"), element.getMessage());
	}
}
