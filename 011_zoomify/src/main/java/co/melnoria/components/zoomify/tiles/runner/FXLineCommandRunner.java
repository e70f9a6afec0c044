/*
 * Runs tile building from the command line inside a JavaFX application, since the builders decode
 * images with JavaFX. Bare arguments are image paths. With --parallel=true all paths go through
 * one shared multi builder; otherwise each path gets its own builder, and --reverse is passed to
 * its build. Each success prints the path and the milliseconds taken. The JavaFX platform is
 * exited at the end, and a failure stops the run at that image and ends the process with status 1.
 */
package co.melnoria.components.zoomify.tiles.runner;

import co.melnoria.components.zoomify.tiles.TilesContext;
import co.melnoria.components.zoomify.tiles.impl.FXImageMultiTilesBuilder;
import co.melnoria.components.zoomify.tiles.impl.FXImageTilesBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

public class FXLineCommandRunner extends Application {

  public static void main(final String[] args) throws FileNotFoundException, IOException {
    // launch starts the JavaFX runtime and calls start on its application thread with these
    // arguments.
    launch(args);
  }

  @Override
  public void start(final Stage primaryStage) throws Exception {

    final List<String> imagePaths = getParameters().getUnnamed();
    // Named parameters come from --name=value arguments; a missing value, or any value other than
    // true, gives false.
    boolean reverse = Boolean.parseBoolean(getParameters().getNamed().getOrDefault("reverse", "false"));
    boolean parallel = Boolean.parseBoolean(getParameters().getNamed().getOrDefault("parallel", "false"));
	
    if (parallel) {
      multiProcess(imagePaths);
    } else {
      singleProcess(imagePaths, reverse);
    }	
  }

  private void multiProcess(List<String> imagePaths) {	 
    TilesContext context = null;
    // One builder instance serves every path and is shut down in the finally block, whether or not
    // a build failed.
    FXImageMultiTilesBuilder builder = new FXImageMultiTilesBuilder(); 
	String current = null;
	Throwable error = null;
    try {
      if (imagePaths != null && !imagePaths.isEmpty()) {
        // A failure on any path leaves the loop, so the remaining paths are skipped.
        for (String imagePath : imagePaths) {
  		  current = imagePath;		  
          context = new TilesContext(imagePath);
          final long start = System.currentTimeMillis();
          builder.build(context);
		  System.out.println(imagePath + ", elapsed=" + (System.currentTimeMillis() - start));
		  context = null;
        }
    	}
		platformExit();
	} catch (final Throwable t) {
      System.err.println("error on " + current);
	  t.printStackTrace();
	  error = t;
	} finally {
	  builder.shutdown();
	  platformExit();
      // An explicit exit status is set only after a failure.
      if (error != null) {
        System.exit(1);
      }
   }
  }
  
  private void singleProcess(List<String> imagePaths, boolean reverse) {	 
    TilesContext context = null;
    FXImageTilesBuilder builder = null;   
    String current = null;
	Throwable error = null;
    try {
      if (imagePaths != null && !imagePaths.isEmpty()) {
        for (String imagePath : imagePaths) {
          current = imagePath;
          context = new TilesContext(imagePath);
          // A fresh context and builder are made per image, because this builder is tied to one
          // context from construction.
          builder = new FXImageTilesBuilder(context);
            
          final long start = System.currentTimeMillis();
          builder.build(reverse);

          System.out.println(imagePath + ", elapsed=" + (System.currentTimeMillis() - start));
        }
      }
      platformExit();
    } catch (final Throwable t) {
      // The failing path is reported, and the throwable is kept to choose the exit status.
      System.err.println("error on " + current);
	  error = t;
    } finally {
	  platformExit();
      if (error != null) {
        System.exit(1);
      }
   }
  }
  
  protected void platformExit() {
    Platform.exit();
  }
}
