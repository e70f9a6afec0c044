/*
 * Cuts tiles from one JavaFX image per zoom level, like the multi builder, but is bound to the
 * single TilesContext given at construction. That context supplies the image path and the max-zoom
 * test for every level. The loaded level image lives in _image from prepareAndScaleImage until
 * onZoomVisited clears it, so createTileImage must run in between.
 */
package co.melnoria.components.zoomify.tiles.impl;

import co.melnoria.components.zoomify.tiles.AbstractTilesBuilder;
import co.melnoria.components.zoomify.tiles.Tile;
import co.melnoria.components.zoomify.tiles.TilesContext;
import co.melnoria.components.zoomify.tiles.Zoom;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;

public class FXImageTilesBuilder extends AbstractTilesBuilder {

  private Image _image = null;    
    
    
    public FXImageTilesBuilder(TilesContext tilesContext) {
      super(tilesContext);    
    }

    @Override
    protected void prepareAndScaleImage(Zoom zoom) throws IOException {        
        try (InputStream input = new BufferedInputStream(Files.newInputStream(tilesContext.getImagePath()))) {
          // The max-zoom test takes the level number here, where the multi builder asks the Zoom
          // itself; only that level is read unscaled.
          if (tilesContext.isMaxZoom(zoom.getLevel())) {
            _image = new Image(input);
          } else {
            _image = new Image(input, 
              zoom.getImageSize().getWidth(), 
              zoom.getImageSize().getHeight(), false, true
            );
          }
        }
    }

    @Override
    protected BufferedImage createTileImage(Tile tile) {      
      // Copies the tile's rectangle from the level image, so the area must lie within the scaled
      // size. The copy is then converted to an AWT image for the caller.
      WritableImage _writableImage = new WritableImage(
        _image.getPixelReader(),
        tile.getTileArea().getX(),
        tile.getTileArea().getY(),
        tile.getTileArea().getWidth(),
        tile.getTileArea().getHeight()
      );
		  return SwingFXUtils.fromFXImage(_writableImage, null);
    }
    
    @Override
    protected void onZoomVisited(Zoom zoomBox) {
      // Releases the level image so it can be collected before the next level is loaded.
      _image = null;
    }
    
}
