/*
 * Kinds of thumbnail; each type keys at most one thumb per image.
 */
package co.melnoria.components.thumbler.thumbs;

public enum ThumblerType {
  CROP, PREVIEW;
}
