package co.melnoria.stubs.storage;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the storage API of the PlantView server (what 018's <code>StorageApiClient</code> calls), on 127.0.0.1:
 * keeps, per account and element, whether it is stored, the checksum and size of its remote file, when and by whom it
 * was uploaded and how often it was downloaded, and answers from that state.
 * <br>
 * <code>POST &lt;path&gt;/&lt;operation&gt;</code> with <code>{"partitionKey": ..., "element": {"id": {...}, "checksum": ..., "size": ...}}</code>,
 * answered by <code>{"code": ..., "message": ..., "body": ...}</code>: <code>canStoreElement</code>, <code>cleanElement</code>,
 * <code>storeElement</code>, <code>canRetrieveElement</code>, <code>retrieveElement</code>. While a storage clean of the
 * project runs (<code>cleanProject</code> with <code>{"partitionKey", "projectId", "millis"}</code>: its elements are no more
 * stored), the first three answer code 400111. <code>GET &lt;path&gt;/elements</code> lists the state.
 * <br>
 * <code>PlantviewServer [--port=8090] [--path=/api/storage]</code>
 */
public final class PlantviewServer {

	private static final ObjectMapper JSON = new ObjectMapper();

	/** the state of each element, keyed by partition key, project, bucket and element */
	private final Map<String, Map<String, Object>> elements = new ConcurrentHashMap<>();
	/** the end of the running storage clean of each project, keyed by partition key and project */
	private final Map<String, Long> cleans = new ConcurrentHashMap<>();
	private final HttpServer server;

	public PlantviewServer(int port, String path) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(path.replaceAll("/+$", "") + "/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The state of each element, keyed by partition key, project, bucket and element (joined by /) */
	public Map<String, Map<String, Object>> elements() {
		return elements;
	}

	@SuppressWarnings("unchecked")
	private void handle(HttpExchange exchange) throws IOException {
		String operation = exchange.getRequestURI().getPath().replaceAll(".*/", "");
		Map<String, Object> answer;
		if ("GET".equals(exchange.getRequestMethod()) && "elements".equals(operation)) {
			answer = Map.of("code", 0, "body", elements);
		} else {
			Map<String, Object> request = JSON.readValue(exchange.getRequestBody(), Map.class);
			String partitionKey = (String) request.get("partitionKey");
			if ("cleanProject".equals(operation)) {
				String project = partitionKey + "/" + request.get("projectId") + "/";
				cleans.put(partitionKey + "/" + request.get("projectId"), System.currentTimeMillis() + ((Number) request.get("millis")).longValue());
				elements.forEach((key, state) -> {
					if (key.startsWith(project)) {
						state.put("stored", false);
					}
				});
				answer = answer(0, "storage clean of " + project + " started", null);
			} else {
				answer = element(operation, partitionKey, (Map<String, Object>) request.get("element"));
			}
		}
		byte[] body = JSON.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> element(String operation, String partitionKey, Map<String, Object> element) {
		Map<String, Object> id = (Map<String, Object>) element.get("id");
		String key = String.join("/", partitionKey, (String) id.get("projectId"), (String) id.get("bucketHash"), (String) id.get("bucketElementHash"));
		Map<String, Object> state = elements.computeIfAbsent(key, k -> new ConcurrentHashMap<>(Map.of("stored", false, "downloads", 0)));
		boolean stored = (Boolean) state.get("stored");
		boolean cleaning = cleans.getOrDefault(partitionKey + "/" + id.get("projectId"), 0L) > System.currentTimeMillis();
		if (cleaning && operation.matches("canStoreElement|cleanElement|storeElement")) {
			return answer(400111, "a storage clean of the project is running", null);
		}
		switch (operation) {
		case "canStoreElement":
			return answer(0, null, true);
		case "cleanElement":
			state.put("stored", false);
			return answer(0, null, null);
		case "storeElement":
			state.put("stored", true);
			state.put("checksum", element.get("checksum"));
			state.put("size", element.get("size"));
			state.put("uploadDate", System.currentTimeMillis());
			state.put("uploadAccountId", partitionKey);
			Map<String, Object> body = new LinkedHashMap<>(element);
			body.put("uploadDate", state.get("uploadDate"));
			body.put("uploadAccountId", partitionKey);
			return answer(0, null, body);
		case "canRetrieveElement":
			return answer(0, stored ? null : key + " is not stored", stored);
		case "retrieveElement":
			if (!stored) {
				return answer(400404, key + " is not stored", null);
			}
			state.merge("downloads", 1, (a, b) -> (Integer) a + (Integer) b);
			return answer(0, null, null);
		default:
			return null;
		}
	}

	private static Map<String, Object> answer(int code, String message, Object body) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("code", code);
		answer.put("message", message);
		answer.put("body", body);
		return answer;
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> parameters = new LinkedHashMap<>();
		for (String arg : args) {
			String[] nameValue = arg.replaceFirst("^--", "").split("=", 2);
			parameters.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
		}
		String path = parameters.getOrDefault("path", "/api/storage");
		PlantviewServer server = new PlantviewServer(Integer.parseInt(parameters.getOrDefault("port", "8090")), path);
		server.start();
		System.out.println("PlantView server (storage API) on http://127.0.0.1:" + server.port() + path);
	}
}
