package co.melnoria.plantview.local.components.io.truview;

import co.melnoria.components.io.IOUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Reads the markup xml of a TruView scan and keeps it, normalized, by scan uuid.
 */
@Service
public class TruviewMarkupService {

    protected static final Logger logger = LoggerFactory.getLogger(TruviewMarkupService.class);

    /**
     * Name of the markup xml file in a TruView scan folder
     */
    public static final String MARKUP_XML = "Markup.xml";

    private final Map<String, String> markups = new ConcurrentHashMap<>();

    /**
     * The markup xml of a scan, null when the scan has none.
     */
    public static class MarkupXml {

        private final String markupXmlBuffer;

        public MarkupXml(String markupXmlBuffer) {
            this.markupXmlBuffer = markupXmlBuffer;
        }

        public String getMarkupXmlBuffer() {
            return markupXmlBuffer;
        }
    }

    /**
     * Read the markup xml of a scan from the first folder that holds one, normalize it
     * (no BOM, '\n' line ends, trimmed) and keep it for the scan uuid
     *
     * @param scanUuid the scan uuid
     * @param folders  the folders to search
     * @return the markup xml, its buffer is null if no folder holds a markup
     * @throws IOException
     */
    public MarkupXml readAndNormalize(String scanUuid, Path[] folders) throws IOException {
        for (Path folder : folders) {
            Path markupPath = folder.resolve(MARKUP_XML);
            if (Files.isRegularFile(markupPath)) {
                String xml = IOUtils.allBytesToString(markupPath, StandardCharsets.UTF_8)
                        .replace("\uFEFF", "")
                        .replace("\r\n", "\n")
                        .trim();
                markups.put(scanUuid, xml);
                logger.debug("Truview markup read for scan '{}' from '{}'", scanUuid, markupPath);
                return new MarkupXml(xml);
            }
        }
        markups.remove(scanUuid);
        return new MarkupXml(null);
    }

    /**
     * @param scanUuid the scan uuid
     * @return the SHA-1 of the markup xml kept for the scan, null if there is none
     */
    public String checksumMarkupXml(String scanUuid) {
        String xml = markups.get(scanUuid);
        return Objects.isNull(xml) ? null : DigestUtils.sha1Hex(xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Forget the markup xml kept for the scan
     *
     * @param scanUuid the scan uuid
     */
    public void deleteMarkupXml(String scanUuid) {
        if (Objects.nonNull(scanUuid)) {
            markups.remove(scanUuid);
        }
    }
}
