package co.melnoria.components.env;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * Injectable access to the settings of the running program, looked up as {@link Environment} does.
 */
@Component
public class EnvironmentConfiguration {

	public Optional<String> getProperty(String key) {
		return Optional.ofNullable(Environment.getProperty(key));
	}

	public Optional<String> getString(String key) {
		return getProperty(key);
	}

	public Optional<Integer> getInteger(String key) {
		return Optional.ofNullable(Environment.getInteger(key));
	}

	public Path getPath(String key, Path defaultPath) {
		return getProperty(key).map(Paths::get).orElse(defaultPath);
	}
}
