/*
 * Runs a batch job, launched through JavaFX, that makes a preview thumbnail and a cropped
 * thumbnail for each image path given as an unnamed argument. Named arguments set the output names
 * and sizes, and fall back to defaults held by the thumbler classes. Each path gets its own
 * ThumbsContext, its thumbs location is cleaned, and then both thumblers run against it, with each
 * run's time printed.
 */
package co.melnoria.components.thumbler.thumbs.runner;

import co.melnoria.components.thumbler.thumbs.CropThumbler;
import co.melnoria.components.thumbler.thumbs.PreviewThumbler;
import co.melnoria.components.thumbler.thumbs.Thumbler;
import co.melnoria.components.thumbler.thumbs.ThumbsContext;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

public class FXThumbLineCommandRunner extends Application {

	public static void main(String[] args) throws FileNotFoundException, IOException {
		launch(args);
	}

	@Override
	public void start(Stage primaryStage) throws Exception {
		// Unnamed arguments are the image paths; named ones come from "--name=value" arguments,
		// and a value that is not a number makes the parse below throw before any image is
		// handled.
		List<String> imagePaths = getParameters().getUnnamed();
		String cropped = getParameters().getNamed().getOrDefault("cropped", "cropped.jpg");
		int cropw = Integer.parseInt(getParameters().getNamed().getOrDefault("cropw", CropThumbler.DEFAULT_WIDTH.toString()));
		int croph = Integer.parseInt(getParameters().getNamed().getOrDefault("croph", CropThumbler.DEFAULT_HEIGHT.toString()));
		double cropdelta = Double.parseDouble(getParameters().getNamed().getOrDefault("cropdelta", CropThumbler.DEFAULT_DELTA.toString()));

		String preview = getParameters().getNamed().getOrDefault("preview", "preview.jpg");
		int previeww = Integer.parseInt(getParameters().getNamed().getOrDefault("previeww", PreviewThumbler.DEFAULT_WIDTH.toString()));
		int previewh = Integer.parseInt(getParameters().getNamed().getOrDefault("previewh", PreviewThumbler.DEFAULT_HEIGHT.toString()));

		ThumbsContext context = null;
		// The preview thumbler is listed first, so for every image it runs before the crop
		// thumbler.
		List<Thumbler> thumblers = Arrays.asList(new PreviewThumbler(previeww, previewh, preview), new CropThumbler(cropw, croph, cropdelta, cropped));
		Throwable error = null;
		String current = null;
		try {
			if (imagePaths != null && !imagePaths.isEmpty()) {
				for (String imagePath : imagePaths) {
					current = imagePath;
					context = new ThumbsContext(imagePath);
					// Paths whose context is not valid are skipped silently and produce no output
					// line.
					if (!context.isValid()) {
						continue;
					}
					context.cleanThumbsPath();
					for (Thumbler thumbler : thumblers) {
						long start = System.currentTimeMillis();
						thumbler.buildThumb(context);
						System.out.println(thumbler.getClass() + " " + imagePath + ", elapsed=" + (System.currentTimeMillis() - start));
					}
				}
			}
			platformExit();
		} catch (Throwable t) {
			t.printStackTrace();
			System.err.println("error on " + current);
			error = t;
		} finally {
			platformExit();
			// A nonzero status is forced only on failure; on success the process ends through
			// Platform.exit alone.
			if (error != null) {
				System.exit(1);
			}
		}
	}

	protected void platformExit() {
		Platform.exit();
	}

}
