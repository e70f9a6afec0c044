/*
 * Holds one thumbler's type with a string-to-string parameter map. Typed add methods store values
 * as text, and typed getters parse that text back, falling back to a default when the key is
 * absent.
 */
package co.melnoria.components.thumbler.thumbs.runner.json;

import co.melnoria.components.thumbler.thumbs.ThumblerType;

import java.util.HashMap;
import java.util.Map;

public class Config {

	private ThumblerType type;
	private Map<String, String> parameters;

	public ThumblerType getType() {
		return type;
	}

	public void setType(ThumblerType type) {
		this.type = type;
	}

	/**
	 * Creates the map lazily, so callers never get null from here and add can write into it
	 * directly.
	 */
	public Map<String, String> getParameters() {
		if (parameters == null) {
			parameters = new HashMap<>();
		}
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public void add(String key, String value) {
		getParameters().put(key, value);
	}

	public void add(String key, Long value) {
		add(key, String.valueOf(value));
	}

	public void add(String key, Integer value) {
		add(key, String.valueOf(value));
	}

	public void add(String key, Double value) {
		add(key, String.valueOf(value));
	}

	public String getString(String key, String defaultValue) {
		return getParameters().getOrDefault(key, defaultValue);
	}

	/**
	 * The default is turned into text and parsed again, e.g. getLong("size", 5) with no "size" key
	 * yields 5; a stored value that is not a valid number throws NumberFormatException.
	 */
	public Long getLong(String key, long defaultValue) {
		return Long.parseLong(getString(key, String.valueOf(defaultValue)));
	}

	public Integer getInt(String key, int defaultValue) {
		return Integer.parseInt(getString(key, String.valueOf(defaultValue)));
	}

	public Double getDouble(String key, double defaultValue) {
		return Double.parseDouble(getString(key, String.valueOf(defaultValue)));
	}

	/**
	 * Creates an instance of config
	 *
	 */
	public Config() {
		super();
	}

	public Config(ThumblerType type) {
		super();
		this.type = type;
	}

}
