/*
 * Cuts tiles out of one in-memory JavaFX image per zoom level, with each level's context reached
 * through the Zoom it is given. prepareAndScaleImage loads the level image into _image,
 * createTileImage copies tile regions from it, and onZoomVisited drops it. Tiles for a level can
 * therefore only be made between the first and last of these calls.
 */
package co.melnoria.components.zoomify.tiles.impl;

import co.melnoria.components.zoomify.tiles.AbstractMultiTilesBuilder;
import co.melnoria.components.zoomify.tiles.Tile;
import co.melnoria.components.zoomify.tiles.Zoom;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;

public class FXImageMultiTilesBuilder extends AbstractMultiTilesBuilder {

  /**
   * Image of the current zoom level; it is null outside the span from prepareAndScaleImage to
   * onZoomVisited.
   */
  private Image _image = null;  
    
    @Override
    protected void prepareAndScaleImage(Zoom zoom) throws IOException {        
        // The source file is reread for each level. At the max level it is decoded at full size;
        // otherwise it is resized to the level's size without keeping the aspect ratio (false) and
        // with smooth filtering (true).
        try (InputStream input = new BufferedInputStream(Files.newInputStream(zoom.getContext().getImagePath()))) {
          if (zoom.isMaxZoom()) {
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
      // Copies the tile's rectangle out of the level image, so the tile area must lie within the
      // scaled size.
      WritableImage _writableImage = new WritableImage(
        _image.getPixelReader(),
        tile.getTileArea().getX(),
        tile.getTileArea().getY(),
        tile.getTileArea().getWidth(),
        tile.getTileArea().getHeight()
      );

      BufferedImage bufferedImage = SwingFXUtils.fromFXImage(_writableImage, null);
      _writableImage = null;
		  return bufferedImage;
    }
    
    @Override
    protected void onZoomVisited(Zoom zoomBox) {
      _image = null;
    }
    
}
