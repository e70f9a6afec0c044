package co.melnoria.plantview.taglibs.json.functions;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

/**
 * Json static utility class
 */
public class JsonFunctions {

  /**
   * A single mapper is shared by every call, so all output uses the JacksonObjectMapper settings.
   */
  static final JacksonObjectMapper mapper = new JacksonObjectMapper();

  /**
   * convert object to json
   */
  public static String toJson(Object value) throws JsonProcessingException {
    return mapper.writeValueAsString(value);
  }

  /**
   * get value by path from json
   * @param source jsonString
   * @param valuePath jsonPath
   */
  public static String jsonPath(String source, String valuePath) throws JsonProcessingException, IOException {
    JsonNode rootNode = mapper.readTree(source);
    // findPath searches the whole tree for the first field with this name; a dotted path is not
    // split. A missing field gives null.
    return rootNode.findPath(valuePath).asText(null);
  }
}
