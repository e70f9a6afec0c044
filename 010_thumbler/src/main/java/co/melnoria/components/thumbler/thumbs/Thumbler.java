/*
 * Contract for a thumbnail builder: its type and building a thumb from a context.
 */
package co.melnoria.components.thumbler.thumbs;

import java.io.IOException;

public interface Thumbler {
  public ThumblerType getType();
  public Thumb buildThumb(ThumbsContext context) throws IOException;
}
