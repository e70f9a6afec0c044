/*
 * Transfers paired source files to target files, either by rename or by channel copy, while
 * feeding two progression counters: one per file, which logs progress lines, and one for the whole
 * batch, which reports to the build audit and may throttle. The constructor sums all source sizes
 * up front for the batch total. moveFiles or copyFiles walks the lists by index and sets the
 * current-file fields that the listeners and log helpers read. Any IOException is wrapped as an
 * element exception chosen by the element's action.
 */
package co.melnoria.plantview.local.components.recapconverter.io;

import co.melnoria.components.env.Environment;
import co.melnoria.components.string.FormatUtils;
import co.melnoria.components.time.RateLimiter;
import co.melnoria.plantview.local.components.io.utils.FilesSizeUtils;
import co.melnoria.plantview.local.components.recapconverter.engine.element.RecapConverterTaskElementContext;
import co.melnoria.plantview.local.components.recapconverter.exception.ConverterExceptionFactory;
import co.melnoria.plantview.local.components.recapconverter.io.copy.ProgressEventListenerAdapter;
import co.melnoria.plantview.local.components.recapconverter.io.copy.ProgressionCounter;
import co.melnoria.plantview.local.components.recapconverter.io.copy.WritableByteChannelProgressionAware;
import co.melnoria.plantview.local.components.recapconverter.io.copy.WriteEventListenerAdapter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import lombok.Getter;

import org.slf4j.Logger;

/**
 * Moves or copies the supporting files (assets) of processed scenes from
 * source paths to target paths, reporting the progression.
 * 
 */
public class RecapAssetsHandler {

	/**
	 * The lowercased name labels the batch audit, for example temp_cache.
	 */
	static enum HandlerType {
		SUPPORT, TEMP_CACHE;
	}

	static enum ActionLabel {
		COPY("Copying", "copied"), MOVE("Moving", "moved");

		String working;
		String done;

		private ActionLabel(String working, String done) {
			this.working = working;
			this.done = done;

		}
	}

	/**
	 * Reads the handler's current paths and item counter, so its log lines describe whichever file
	 * is being handled now.
	 */
	final class ItemProgressEventListener
			extends ProgressEventListenerAdapter {

		ActionLabel actionLabel;

		ItemProgressEventListener(ActionLabel actionLabel) {
			this.actionLabel = actionLabel;
		}

		@Override
		public void onStep(
				long bytesTransferred,
				long bytesPerSecond,
				short percent) {
			context.info(
					logger,
					"{} '{}' into '{}'{}",
					actionLabel.working,
					sourceFileName(),
					targetFolderName(),
					formatProgression(bytesTransferred, bytesPerSecond, percent));
		}

		/**
		 * Builds a suffix such as " - 512 of 1024" plus the padded percent and %, adding a /s rate
		 * only when bytesPerSecond is positive.
		 */
		private String formatProgression(
				long bytesTransferred,
				long bytesPerSecond,
				short percent) {
			StringBuilder builder = new StringBuilder();
			builder.append(" - ");
			builder.append(bytesTransferred);
			builder.append(" of ");
			builder.append(itemProgressionCounter.getTotalBytes());
			builder.append(" ");
			builder.append(FormatUtils.padLeft(percent, 3)).append("%");
			if (bytesPerSecond > 0) {
				builder.append(" ");
				builder.append(FormatUtils.formatByteUnits(bytesPerSecond))
						.append("/s");
			}
			return builder.toString();
		}

	}

	/**
	 * Receives batch-wide steps, forwards them to the build audit and, for copies, throttles by
	 * bytes transferred.
	 */
	class GlobalProgressEventListenerMonitor
			extends ProgressEventListenerAdapter {

		final Optional<RateLimiter> limiterOpt;

		GlobalProgressEventListenerMonitor() {
			// When no positive limit is configured, no limiter exists and throttling is skipped.
			if (COPY_RATE_LIMIT > 0)
				limiterOpt = Optional.of(RateLimiter.from(COPY_RATE_LIMIT));
			else
				limiterOpt = Optional.empty();
		}

		@Override
		public void onStep(
				long bytesTransferred,
				long bytesPerSecond,
				short percent) {
			// moveFiles clears this flag, so renames are never throttled.
			if (rateLimiter) {
				limiterOpt.ifPresent(l -> l.throttle(bytesTransferred));
			}
			context.auditBuildSync(bytesTransferred, bytesPerSecond, percent);
		}

	}

	/**
	 * Read once at class load; 0, which is the default, or any negative value disables throttling.
	 */
	private static final long COPY_RATE_LIMIT =
			Environment.getLong("viinplan.recapconv.rate_limit", 0L);

	private RecapConverterTaskElementContext context;
	private List<Path> sourceFiles;
	private List<Path> targetFiles;
	private int filesLength;
	/**
	 * Never reset, so a handler works through its lists only once; a later call only emits the
	 * start and end audits.
	 */
	private int currentIndex;
	private Path currentSourcePath;
	private long currentSourceLength;
	private Path currentTargetPath;
	private ProgressionCounter itemProgressionCounter;
	private ProgressionCounter globalProgressionCounter;

	@Getter
	private HandlerType type;

	private Logger logger;

	private boolean rateLimiter = true;

	/**
	 * Each reported chunk advances both counters, so the batch count accumulates across files.
	 */
	private WriteEventListenerAdapter currentWriteEventListener =
			new WriteEventListenerAdapter() {

				@Override
				public void onProgress(long bytesRead, long chunkSize) {
					itemProgressionCounter.count(chunkSize);
					globalProgressionCounter.count(chunkSize);
				}
			};

	/**
	 * 1024 × 1024 = 1,048,576 bytes, the most requested per transferTo call.
	 */
	private static final long WRITE_BUFFER_LENGTH = 1024 * 1024;

	private RecapAssetsHandler(
			RecapConverterTaskElementContext context,
			Logger logger,
			List<Path> sourceFiles,
			List<Path> targetFiles,
			HandlerType type) {
		this.context = context;
		this.sourceFiles = sourceFiles;
		this.targetFiles = targetFiles;
		// targetFiles must hold at least this many entries, paired with the sources by index.
		this.filesLength = sourceFiles.size();
		this.type = type;
		this.logger = logger;
		initializeMainCounter();
	}

	public static RecapAssetsHandler forSupport(
			RecapConverterTaskElementContext context,
			Logger logger,
			List<Path> sourceFiles,
			List<Path> targetFiles) {
		return new RecapAssetsHandler(
				context,
				logger,
				sourceFiles,
				targetFiles,
				HandlerType.SUPPORT);
	}

	public static RecapAssetsHandler forSupportTempCache(
			RecapConverterTaskElementContext context,
			Logger logger,
			List<Path> sourceFiles,
			List<Path> targetFiles) {
		return new RecapAssetsHandler(
				context,
				logger,
				sourceFiles,
				targetFiles,
				HandlerType.TEMP_CACHE);
	}

	private void initializeMainCounter() {
		long totalBytes = sourceFiles.stream().mapToLong(FilesSizeUtils::sizeOf)
				.sum();
		globalProgressionCounter =
				new ProgressionCounter(new GlobalProgressEventListenerMonitor(),
						totalBytes);
	}

	public void moveFiles() {
		rateLimiter = false;
		loopFilesAnd(this::move, ActionLabel.MOVE);
	}

	public void copyFiles() {
		loopFilesAnd(this::copy, ActionLabel.COPY);
	}

	private void loopFilesAnd(FileAction fileAction, ActionLabel actionLabel) {

		// Opens the audit with the batch total and the lowercased type; the finally block closes
		// it even when a transfer fails.
		context.auditBuildStart(globalProgressionCounter.getTotalBytes(),
				type.name().toLowerCase());

		try {
			while (currentIndex < filesLength) {
				currentSourcePath = sourceFiles.get(currentIndex);
				currentTargetPath = targetFiles.get(currentIndex);
				applyFileAction(fileAction, actionLabel);
				currentIndex++;
			}
		} catch (IOException e) {
			// Stops at the first failing file; files already handled stay where they are and
			// currentIndex still points at the failed one.
			throw ConverterExceptionFactory.elementException(e,
					context.getElement());
		} finally {
			context.auditBuildEnd();
		}

	}

	private void applyFileAction(FileAction fileAction, ActionLabel actionLabel)
			throws IOException {

		// The size is read before the action runs, because a move removes the source.
		currentSourceLength = FilesSizeUtils.sizeOf(currentSourcePath);

		// Each file gets a fresh counter whose total is that file's length.
		itemProgressionCounter = new ProgressionCounter(
				new ItemProgressEventListener(actionLabel),
				currentSourceLength);
		context.auditBuildFileStart(
				currentSourcePath.getFileName().toString());
		try {
			fileAction.apply();
		} finally {
			context.auditBuildFileEnd();
		}

		// Logged only when the action succeeds; a failure skips this line but still ends the file
		// audit.
		context.info(
				logger,
				"'{}' {} into '{}'{}",
				sourceFileName(),
				actionLabel.done,
				targetFolderName(),
				formatElapsed(itemProgressionCounter.getElapsed()));
	}

	private String formatElapsed(long elapsed) {
		if (elapsed > 0L) {
			return " - ".concat(FormatUtils.formatElapsedToEffectiveTime(elapsed));
		}
		return "";
	}

	@FunctionalInterface
	interface FileAction {
		void apply() throws IOException;
	}

	private void move() throws IOException {
		// A rename has no intermediate progress, so it reports a zero chunk and then the whole
		// length at once, for example 0 and then 5000 for a 5000-byte file.
		currentWriteEventListener.onProgress(0L, 0L);
		Files.move(currentSourcePath, currentTargetPath);
		currentWriteEventListener.onProgress(currentSourceLength,
				currentSourceLength);
	}

	private void copy() throws IOException {
		long position = 0L;
		try (FileInputStream fis =
				new FileInputStream(currentSourcePath.toFile());
				FileOutputStream fos =
						new FileOutputStream(currentTargetPath.toFile());
				WritableByteChannelProgressionAware wbcm =
						new WritableByteChannelProgressionAware(
								fos.getChannel(),
								currentWriteEventListener);) {

			// transferTo may move fewer bytes than asked, so the loop advances by the actual
			// count, and a 2.5 MiB file needs at least three calls. An empty source skips the loop
			// but still leaves an empty target file.
			while (position < currentSourceLength) {
				position += fis.getChannel().transferTo(position,
						WRITE_BUFFER_LENGTH, wbcm);
			}
		}
	}

	private String sourceFileName() {
		return currentSourcePath.getFileName().toString();
	}

	/**
	 * The path needs at least three name elements. For a/b/c/d/file.rcc the count is 5, and
	 * subpath(2, 4) gives c/d.
	 */
	private String targetFolderName() {
		// the two folders containing the target file
		return currentTargetPath.subpath(
				currentTargetPath.getNameCount() - 3,
				currentTargetPath.getNameCount() - 1)
				.toString();
	}

}
