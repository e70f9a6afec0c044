/*
 * Parses JVM-option lines of the form -Dkey=value, from an ini file read as UTF-8 or from a given
 * list of lines, into Properties, and exposes the server.host value.
 */
package co.melnoria.components.shared.io;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

public class L4jHandler {
	private static final String PLANTVIEW_HOST = "server.host";
	private final Properties content;

	public Optional<String> plantviewHost() {
		return Optional.ofNullable(content.getProperty(PLANTVIEW_HOST));
	}

	public L4jHandler(Path l4jini) throws IOException {
		this.content = resolve(
				Files.readAllLines(l4jini, StandardCharsets.UTF_8));

	}

	public L4jHandler(List<String> content) {
		this.content = resolve(content);
	}

	private final Properties resolve(List<String> content) {
		Properties properties = new Properties();

		// Only lines starting with -D count; for example "-Dserver.host=srv1" stores server.host
		// with the value srv1.
		content.stream().filter(l -> l.startsWith("-D")).forEach(l -> {
			String[] keyValue = l.split("=");

			// Lines with no '=' or with more than one are skipped, as are blank values; the value
			// is stored untrimmed, and a later duplicate key overwrites an earlier one.
			if (keyValue.length == 2) {

				if (keyValue[1].trim().length() > 0) {
					properties.setProperty(keyValue[0].substring(2),
							keyValue[1]);
				}

			}

		});

		return properties;

	}

}
