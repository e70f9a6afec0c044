/*
 * Builds the tile pyramid of one image using a shared thread pool. build clears and recreates the
 * tiles folder through the context, then walks the zoom levels from 0 upward, and writes the
 * properties text last. For each level, a subclass prepares the scaled image. Each column of the
 * tile matrix is then split into ranges that run concurrently on the pool, and the caller waits
 * for the whole column before starting the next. Subclasses supply the per-level preparation and
 * the per-tile image, and worker threads call the latter concurrently.
 */
package co.melnoria.components.zoomify.tiles;

import co.melnoria.components.shared.images.ImageWriter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class AbstractMultiTilesBuilder {

	/**
	 * Reusable worker that processes one range of tiles. An instance gets a new payload for each
	 * column and drops its reference to the array when done.
	 */
	public class TileTask implements Runnable {
		private Tile[] tiles;
		
		public TileTask setPayload(Tile[] tiles) {
			this.tiles = tiles;
			return this;
		}
		
		@Override
		public void run() {
			try {
				if (tiles != null) {
					for (Tile tile : tiles) {
						processTile(tile);
					}
				}
			} catch (IOException x) {
				// run cannot throw checked exceptions, so an IOException leaves the worker wrapped
				// in a RuntimeException and surfaces through the Future.
				throw new RuntimeException(x);
			} finally {
				this.tiles = null;
			}
		}		
	}
	
	/**
	 * Leaves one processor free, but uses at least two threads.
	 */
	protected final static int availableParallelism = Math.max(2, Runtime.getRuntime().availableProcessors() - 1);	
	/**
	 * Static, so every builder instance in the process shares this pool, and calling shutdown on
	 * any instance stops it for all of them.
	 */
	protected final static ExecutorService executorService = Executors.newFixedThreadPool(availableParallelism);		
	/**
	 * One task per pool thread. createYTiles never needs more, because its range length keeps the
	 * number of ranges at or below availableParallelism.
	 */
	protected List<TileTask> tileTasks = new ArrayList<TileTask>(availableParallelism);
	protected List<Future<?>> tileTasksFuture = new ArrayList<Future<?>>(availableParallelism);
	protected boolean reverse;
		
	public void shutdown() {
		executorService.shutdown();
	}
	
	public AbstractMultiTilesBuilder() {
		for (int i = 0; i < availableParallelism; i++) {
			TileTask tileTask = new TileTask();
			tileTasks.add(tileTask);	
		}		
	}
	

	public void build(TilesContext context) throws IOException {
		// Must run first, because processTile writes into group folders without creating them and
		// relies on the context having made every group folder here.
		createTilesRootFolder(context);
		bottomUpBuild(context);
		writeImageProperties(context);
	}
	
	protected void writeImageProperties(TilesContext context) throws IOException {
		Files.write(context.getZoomifyPropertiesPath(), context.getZoomifyProperties().getBytes(), StandardOpenOption.CREATE, 
				StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);		
	}
	
	protected final void bottomUpBuild(TilesContext context) throws IOException {
		int maxZoom = context.getMaxZoom() + 1;
		for (int zoom = 0; zoom < maxZoom; zoom++) {
			Zoom zoomBox = context.getZoom(zoom);
			createParallelTiles(zoomBox);
		}		
	}
	
	protected void createTilesRootFolder(TilesContext context) throws IOException {
		context.initializeTilesPath();
	}
	
	protected void writeTileImage(BufferedImage image, Path tilePath) throws IOException {
		ImageWriter.writeImage(image, tilePath);
	}
	
	protected void createParallelTiles(Zoom zoomBox) throws IOException {
		prepareAndScaleImage(zoomBox);
		for (int x = 0; x < zoomBox.getMatrix().length; x++) {
			Tile[] ytiles = zoomBox.getMatrix()[x];
			createYTiles(ytiles);
		}
	}

	protected void createYTiles(Tile[] ytiles) throws IOException {
		int itask = 0;
		int ylen = ytiles.length;
		// Range length per task. Example with 3 threads: 10 tiles give bulk min(10, 10/3+1) = 4,
		// so ranges [0,4), [4,8) and [8,10) go to three tasks. An empty column gives bulk 0 and
		// submits nothing.
		int bulk = Math.min(ylen, (ylen / availableParallelism) + 1);
		for (int i = 0; i < ylen; i+= bulk) {
			Tile[] range = Arrays.copyOfRange(ytiles, i, Math.min(ylen, i+bulk));
			TileTask tileTask = tileTasks.get(itask);
			Future<?> tileTaskFuture = executorService.submit(tileTask.setPayload(range));
			tileTasksFuture.add(tileTaskFuture);
			++itask;
		}
		try {
			// Waits for every range of this column, so no TileTask is handed a new payload while
			// it may still be running.
			for (Future<?> tileTaskFuture : tileTasksFuture) {
				try {
					tileTaskFuture.get();
					tileTaskFuture = null;
				} catch (InterruptedException e) {
					throw new  IOException(e);
				} catch (ExecutionException e) {
					Throwable cause = e.getCause();
					// An IOException from processTile arrives wrapped in a RuntimeException, so it
					// is rethrown below as a new IOException.
					if (cause instanceof IOException) {
						throw (IOException) cause;
					}
					throw new IOException(cause);
				}
			}
		} finally {
			// cleanup
			for (Future<?> tileTaskFuture : tileTasksFuture) {
				// Cancelling finished futures has no effect, but after a failure this interrupts
				// ranges still running. Clearing the list leaves it empty for the next column.
				tileTaskFuture.cancel(true);
			}
			tileTasksFuture.clear();
		}
	}
	
	protected void processTile(Tile tile) throws IOException {
		BufferedImage tileImage = createTileImage(tile);
		writeTileImage(tileImage, tile.getTilePath());
		onTileWritten(tile);
		tileImage = null;
	}
	
	protected void onTileWritten(Tile tile) {
		// do nothing		
	}
	
	protected void onZoomVisited(Zoom zoomBox) {
		// do nothing
	}
	
	/**
	 * Prepares the image of a zoom level before its tiles are built.
	 * 
	 * @param zoomBox
	 * @throws IOException
	 */
	protected abstract void prepareAndScaleImage(Zoom zoomBox) throws IOException;
	
	/**
	 * Called concurrently from the worker threads.
	 * @param tile
	 * @return
	 */
	protected abstract BufferedImage createTileImage(Tile tile);
}
