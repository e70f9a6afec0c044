package co.melnoria.plantview.taglibs.general.functions;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Query string helpers.
 */
public class CommonFunctions {

	/**
	 * @param queryString e.g. <code>a=1&amp;b=2&amp;a=3</code>, URL-encoded
	 * @return the decoded values of each parameter, in their order; the map can be changed
	 */
	public static Map<String, List<String>> splitQueryString(String queryString) {
		Map<String, List<String>> parameters = new LinkedHashMap<>();
		for (String pair : queryString.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int equals = pair.indexOf('=');
			String name = decode(equals < 0 ? pair : pair.substring(0, equals));
			String value = equals < 0 ? "" : decode(pair.substring(equals + 1));
			parameters.computeIfAbsent(name, n -> new ArrayList<>()).add(value);
		}
		return parameters;
	}

	/**
	 * @return the URL-encoded query string of the parameters, the reverse of {@link #splitQueryString(String)}
	 */
	public static String queryMapToString(Map<String, List<String>> parameters) {
		StringJoiner queryString = new StringJoiner("&");
		for (Map.Entry<String, List<String>> parameter : parameters.entrySet()) {
			for (String value : parameter.getValue()) {
				queryString.add(encode(parameter.getKey()) + "=" + encode(value));
			}
		}
		return queryString.toString();
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	private CommonFunctions() {
	}
}
