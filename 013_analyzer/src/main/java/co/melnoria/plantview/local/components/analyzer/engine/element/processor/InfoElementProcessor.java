/*
 * Captures the element's current state. It records whether the checksum matches and, when the
 * context asks for those checks, whether the thumbnail and tiles paths exist. The three values go
 * onto both the element and its audit element and are summarised in one info log line, then
 * `syncElement` is called.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoElementProcessor implements Processor<AnalyzerTaskElementContext> {
  
  private static final Logger logger = LoggerFactory.getLogger(InfoElementProcessor.class);
  
  @Override
  public void process(AnalyzerTaskElementContext context) {
    AnalyzerTaskElement current = context.getElement();
    
    final MimeTypes mimeTypes = MimeTypes.of(current.getBucketElement());
    
    final boolean checksumMatches = context.bucketElementChecksumMatches();
    // The path flags are tri-state. They are null when the check is disabled, so "not checked"
    // stays distinct from "missing": with checking on and the thumbnail absent, the flag is FALSE.
    final Boolean thumblerPathExists = context.doCheckThumbnailPath()
        ? Boolean.valueOf(!context.notExistsThumbnailPath())
        : null;
    final Boolean zoomifyTilesPathExists = context.doCheckTilesPath()
        ? Boolean.valueOf(!context.notExistsTilesPath())
        : null;
    
    current.setChecksumMatches(checksumMatches);
    current.setThumblerPathExists(thumblerPathExists);
    current.setZoomifyTilesPathExists(zoomifyTilesPathExists);
    
    StringBuilder infoBuilder = new StringBuilder();
    // An example log line is "MimeType=..., Action=UPDATE" followed by any action info and the
    // optional parts below.
    infoBuilder.append("MimeType=").append(mimeTypes);
    infoBuilder.append(", Action=").append(current.getAction())
        .append(context.getElementActionInfoString().orElse(""));
    // The checksum comparison is left out of the log for symlink updates, though `checksumMatches`
    // is still computed and stored.
    if (!context.isElementActionUpdateSymlink()) {
      infoBuilder.append(", ChecksumMatches=").append(checksumMatches).append(" ")
          .append(context.bucketElementChecksumCompareToString());
    }
    if (context.doCheckThumbnailPath()) {
      infoBuilder.append(", ThumbnailExists=").append(thumblerPathExists);
    }
    if (context.doCheckTilesPath()) {
      infoBuilder.append(", TilesExists=").append(zoomifyTilesPathExists);
    }
    
    context.info(logger, infoBuilder.toString());
    
    // The audit element gets the same three values as the element, so both copies agree before the
    // sync.
    context.getAuditElement().setChecksumMatches(checksumMatches);
    context.getAuditElement().setThumblerPathExists(thumblerPathExists);
    context.getAuditElement().setZoomifyTilesPathExists(zoomifyTilesPathExists);
    // The sync comes after both the element and the audit copy are filled in.
    context.syncElement();
  }
  
}
