/*
 * Serves the listed Dropbox routes from a local folder. handle checks the bearer token, takes the
 * argument from the Dropbox-API-Arg header or the JSON body, maps its path under root, and answers
 * through metadata, tag, error and send. Upload sessions grow in temporary files until finish
 * moves them into place.
 */
package co.melnoria.stubs.storage;

import com.fasterxml.jackson.core.json.JsonWriteFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stands in for the Dropbox API v2 (<code>api.dropboxapi.com</code>, <code>content.dropboxapi.com</code>) that 021's
 * <code>DropboxStorageManager</code> calls through the Dropbox SDK, on 127.0.0.1 over plain HTTP (the setting
 * <code>viinplan.dropbox.host=127.0.0.1:&lt;port&gt;</code>): one account, whose access token and e-mail are given on the
 * command line, and its files, kept in a folder.
 * <br>
 * <code>POST /2/&lt;route&gt;</code>: <code>users/get_current_account</code>, <code>files/get_metadata</code>,
 * <code>files/list_folder</code>, <code>files/create_folder_v2</code>, <code>files/delete_v2</code>, <code>files/upload</code>,
 * <code>files/upload_session/start|append_v2|finish</code>, <code>files/download</code>. The arguments come as the SDK
 * sends them (the JSON body, or the <code>Dropbox-API-Arg</code> header with the file's bytes as body); results and route
 * errors (409 <code>{"error_summary", "error"}</code>) go back as it reads them. Another token than the account's is
 * answered 401 <code>invalid_access_token</code>, as Dropbox does.
 * <br>
 * <code>DropboxServer --root=&lt;folder&gt; --token=&lt;access token&gt; [--port=8091] [--email=pv@example.com]</code>
 */
public final class DropboxServer {

	private static final ObjectMapper JSON = new ObjectMapper();
	/** the result header of a download: ASCII only, the other characters escaped */
	private static final ObjectWriter HEADER_JSON = JSON.writer().with(JsonWriteFeature.ESCAPE_NON_ASCII);

	private final Path root;
	private final String token;
	private final String email;
	/** the bytes of each open upload session, in a file named by the session's id */
	private final Path sessions;
	private final HttpServer server;

	public DropboxServer(int port, Path root, String token, String email) throws IOException {
		this.root = Files.createDirectories(root);
		this.token = token;
		this.email = email;
		sessions = Files.createTempDirectory("dropbox-sessions");
		sessions.toFile().deleteOnExit();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/2/", this::handle);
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

	@SuppressWarnings("unchecked")
	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				send(exchange, 401, error(tag("invalid_access_token")));
				return;
			}
			String route = exchange.getRequestURI().getPath().substring("/2/".length());
			String header = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
			Map<String, Object> arg = header != null ? JSON.readValue(header, Map.class) : JSON.readValue(exchange.getRequestBody(), Map.class);
			String path = arg != null && arg.get("path") instanceof String ? (String) arg.get("path") : "";
			// Paths are looked up as they are on disk, so on a case-sensitive file system another
			// letter case finds nothing, unlike Dropbox, whose paths are case-insensitive.
			Path file = root.resolve(path.replaceFirst("^/", ""));
			Map<String, Object> cursor = arg != null ? (Map<String, Object>) arg.get("cursor") : null;
			switch (route) {
			case "users/get_current_account":
				send(exchange, 200, account());
				break;
			case "files/get_metadata":
				if (path.isEmpty()) {
					send(exchange, 400, "Error in call to API function \"files/get_metadata\": request body: path: The root folder is unsupported.");
				} else if (!Files.exists(file)) {
					send(exchange, 409, error(lookup("path", "not_found")));
				} else {
					send(exchange, 200, metadata(file));
				}
				break;
			case "files/list_folder":
				if (!Files.isDirectory(file)) {
					send(exchange, 409, error(lookup("path", Files.exists(file) ? "not_folder" : "not_found")));
				} else {
					List<Map<String, Object>> entries = new ArrayList<>();
					try (Stream<Path> children = Files.list(file)) {
						for (Path child : children.sorted().collect(Collectors.toList())) {
							entries.add(metadata(child));
						}
					}
					// Every child comes back in one page with has_more false and the folder path
					// as cursor, and the recursive argument is ignored. Dropbox, by contrast, may
					// page results behind an opaque cursor.
					send(exchange, 200, Map.of("entries", entries, "cursor", path, "has_more", false));
				}
				break;
			case "files/create_folder_v2":
				if (Files.exists(file)) {
					Map<String, Object> conflict = tag("conflict", "conflict", tag(Files.isDirectory(file) ? "folder" : "file"));
					send(exchange, 409, error(tag("path", "path", conflict)));
				} else {
					send(exchange, 200, Map.of("metadata", metadata(Files.createDirectories(file))));
				}
				break;
			case "files/delete_v2":
				if (!Files.exists(file)) {
					send(exchange, 409, error(lookup("path_lookup", "not_found")));
				} else {
					Map<String, Object> metadata = metadata(file);
					try (Stream<Path> paths = Files.walk(file)) {
						for (Path deleted : paths.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
							Files.delete(deleted);
						}
					}
					send(exchange, 200, Map.of("metadata", metadata));
				}
				break;
			case "files/upload":
				Files.createDirectories(file.getParent());
				// The mode argument is ignored and an existing file is always replaced, whereas
				// Dropbox applies add, overwrite or update as asked.
				Files.copy(exchange.getRequestBody(), file, StandardCopyOption.REPLACE_EXISTING);
				send(exchange, 200, metadata(file));
				break;
			case "files/upload_session/start":
				Path session = Files.createTempFile(sessions, "", "");
				Files.copy(exchange.getRequestBody(), session, StandardCopyOption.REPLACE_EXISTING);
				send(exchange, 200, Map.of("session_id", session.getFileName().toString()));
				break;
			case "files/upload_session/append_v2":
			case "files/upload_session/finish":
				boolean finish = route.endsWith("finish");
				session = sessions.resolve((String) cursor.get("session_id"));
				Map<String, Object> lookupError = !Files.exists(session) ? tag("not_found")
						: ((Number) cursor.get("offset")).longValue() != Files.size(session)
								? tag("incorrect_offset", "correct_offset", Files.size(session)) : null;
				if (lookupError != null) {
					send(exchange, 409, error(finish ? tag("lookup_failed", "lookup_failed", lookupError) : lookupError));
					break;
				}
				try (OutputStream out = Files.newOutputStream(session, StandardOpenOption.APPEND)) {
					exchange.getRequestBody().transferTo(out);
				}
				if (!finish) {
					send(exchange, 200, null);
					break;
				}
				// The commit's mode is ignored here as well.
				file = root.resolve(((String) ((Map<String, Object>) arg.get("commit")).get("path")).replaceFirst("^/", ""));
				Files.createDirectories(file.getParent());
				Files.move(session, file, StandardCopyOption.REPLACE_EXISTING);
				send(exchange, 200, metadata(file));
				break;
			case "files/download":
				if (!Files.isRegularFile(file)) {
					send(exchange, 409, error(lookup("path", Files.exists(file) ? "not_file" : "not_found")));
					break;
				}
				exchange.getResponseHeaders().set("Dropbox-API-Result", HEADER_JSON.writeValueAsString(metadata(file)));
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, Files.size(file));
				Files.copy(file, exchange.getResponseBody());
				break;
			default:
				send(exchange, 400, "Unknown API function: \"" + route + "\"");
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/** The account of the token (users/FullAccount), named after its e-mail */
	private Map<String, Object> account() {
		String name = email.replaceAll("@.*", "");
		Map<String, Object> account = new LinkedHashMap<>();
		account.put("account_id", "dbid:AAH" + UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
		account.put("name", Map.of("given_name", name, "surname", "", "familiar_name", name, "display_name", name,
				"abbreviated_name", name.substring(0, 1).toUpperCase()));
		account.put("email", email);
		account.put("email_verified", true);
		account.put("disabled", false);
		account.put("locale", "en");
		account.put("referral_link", "");
		account.put("is_paired", false);
		account.put("account_type", tag("basic"));
		account.put("root_info", tag("user", "root_namespace_id", "1", "home_namespace_id", "1"));
		return account;
	}

	/** The file's or folder's metadata (files/FileMetadata, files/FolderMetadata) */
	private Map<String, Object> metadata(Path file) throws IOException {
		String path = "/" + root.relativize(file).toString().replace('\\', '/');
		boolean folder = Files.isDirectory(file);
		Map<String, Object> metadata = tag(folder ? "folder" : "file", "name", file.getFileName().toString(),
				"id", "id:" + UUID.nameUUIDFromBytes(path.toLowerCase().getBytes(StandardCharsets.UTF_8)));
		if (!folder) {
			String modified = DateTimeFormatter.ISO_INSTANT.format(Files.getLastModifiedTime(file).toInstant().truncatedTo(ChronoUnit.SECONDS));
			metadata.put("client_modified", modified);
			metadata.put("server_modified", modified);
			// The rev comes from the modification time in milliseconds, so two writes in the same
			// millisecond share a rev, unlike Dropbox, which gives each revision its own.
			metadata.put("rev", String.format("%016x", Files.getLastModifiedTime(file).toMillis()));
			metadata.put("size", Files.size(file));
		}
		metadata.put("path_lower", path.toLowerCase());
		metadata.put("path_display", path);
		return metadata;
	}

	/** A route error whose tag holds a lookup error (files/LookupError) */
	private static Map<String, Object> lookup(String tag, String lookupTag) {
		return tag(tag, tag, tag(lookupTag));
	}

	/** A value of a union or a struct with subtypes: its tag first (the SDK reads it there), then its fields, name and value */
	private static Map<String, Object> tag(String tag, Object... fields) {
		Map<String, Object> value = new LinkedHashMap<>();
		value.put(".tag", tag);
		for (int i = 0; i < fields.length; i += 2) {
			value.put((String) fields[i], fields[i + 1]);
		}
		return value;
	}

	/** The body of an error answer: the error, and its summary made from its tags */
	private static Map<String, Object> error(Map<String, Object> error) {
		StringBuilder summary = new StringBuilder();
		for (Map<?, ?> value = error; value != null;) {
			Object tag = value.get(".tag");
			summary.append(tag).append('/');
			value = value.get(tag) instanceof Map ? (Map<?, ?>) value.get(tag) : null;
		}
		return Map.of("error_summary", summary + "..", "error", error);
	}

	private static void send(HttpExchange exchange, int status, Object answer) throws IOException {
		byte[] body = answer instanceof String ? ((String) answer).getBytes(StandardCharsets.UTF_8) : JSON.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", answer instanceof String ? "text/plain; charset=utf-8" : "application/json");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> parameters = new LinkedHashMap<>();
		for (String arg : args) {
			String[] nameValue = arg.replaceFirst("^--", "").split("=", 2);
			parameters.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
		}
		if (!parameters.containsKey("root") || !parameters.containsKey("token")) {
			System.err.println("DropboxServer --root=<folder> --token=<access token> [--port=8091] [--email=pv@example.com]");
			System.exit(2);
		}
		DropboxServer server = new DropboxServer(Integer.parseInt(parameters.getOrDefault("port", "8091")), Paths.get(parameters.get("root")),
				parameters.get("token"), parameters.getOrDefault("email", "pv@example.com"));
		server.start();
		System.out.println("Dropbox API on 127.0.0.1:" + server.port() + ", files in " + server.root);
	}
}
