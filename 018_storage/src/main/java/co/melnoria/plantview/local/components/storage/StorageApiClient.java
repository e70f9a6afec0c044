package co.melnoria.plantview.local.components.storage;

import co.melnoria.components.env.Environment;
import co.melnoria.storage.domain.StorageElement;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Client of the storage API of the PlantView server, which keeps the upload state of each element for the account of
 * the partition key: JSON over HTTP, <code>POST &lt;base URL&gt;/&lt;operation&gt;</code> with
 * <code>{"partitionKey": ..., "element": {...}}</code>, answered by <code>{"code": ..., "message": ..., "body": ...}</code>.
 * <br>
 * The base URL is the setting <code>viinplan.storage.api.url</code>. A code other than 0 is returned, not thrown;
 * a server that can't be reached or answers no JSON throws an unchecked exception, so that the callers try again.
 */
@Component
public class StorageApiClient {

	public static final String URL = "viinplan.storage.api.url";

	/** The answer of the server: code 0 is OK, 400111 a storage clean of the project is running, others an error (message) */
	public static class StorageApiResponse<T> {

		private int code;
		private String message;
		private T body;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public T getBody() {
			return body;
		}

		public void setBody(T body) {
			this.body = body;
		}
	}

	private final HttpClient httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	@Autowired
	private ObjectMapper objectMapper;

	/** May the element be uploaded (body); code 400111 while a storage clean of the project runs */
	public StorageApiResponse<Boolean> canStoreElement(String partitionKey, StorageElement element) {
		return call("canStoreElement", partitionKey, element, Boolean.class);
	}

	/** Resets the uploaded state of the element before its upload */
	public StorageApiResponse<Object> cleanElement(String partitionKey, StorageElement element) {
		return call("cleanElement", partitionKey, element, Object.class);
	}

	/** Marks the element uploaded; the body is the element as the server keeps it (upload date and account) */
	public StorageApiResponse<StorageElement> storeElement(String partitionKey, StorageElement element) {
		return call("storeElement", partitionKey, element, StorageElement.class);
	}

	/** May the element be downloaded (body) */
	public StorageApiResponse<Boolean> canRetrieveElement(String partitionKey, StorageElement element) {
		return call("canRetrieveElement", partitionKey, element, Boolean.class);
	}

	/** Logs the download of the element */
	public StorageApiResponse<Object> retrieveElement(String partitionKey, StorageElement element) {
		return call("retrieveElement", partitionKey, element, Object.class);
	}

	private <T> StorageApiResponse<T> call(String operation, String partitionKey, StorageElement element, Class<T> bodyType) {
		URI uri = URI.create(Environment.getProperty(URL).replaceAll("/+$", "") + "/" + operation);
		try {
			HttpRequest request = HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(30)).header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofByteArray(objectMapper.writeValueAsBytes(Map.of("partitionKey", partitionKey, "element", element))))
					.build();
			HttpResponse<byte[]> response = httpClient.send(request, HttpResponse.BodyHandlers.ofByteArray());
			if (response.statusCode() != 200) {
				throw new IllegalStateException("the PlantView server answered HTTP " + response.statusCode() + " to " + uri);
			}
			JavaType type = objectMapper.getTypeFactory().constructParametricType(StorageApiResponse.class, bodyType);
			return objectMapper.readValue(response.body(), type);
		} catch (IOException x) {
			throw new IllegalStateException("the call of the PlantView server at " + uri + " failed (" + x + ")");
		} catch (InterruptedException x) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException("interrupted calling " + uri, x);
		}
	}
}
