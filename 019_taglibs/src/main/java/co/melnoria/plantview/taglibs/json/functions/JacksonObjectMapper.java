/*
 * ObjectMapper subclass with fixed settings used by the JSON functions: null properties are left
 * out of the output, unknown JSON properties are ignored when reading, and dates are written as
 * text instead of numeric timestamps.
 */
package co.melnoria.plantview.taglibs.json.functions;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * 创建特殊的Jackson工厂类<code>ObjectMapper</code>, 以保证时间格式一致
 */
public class JacksonObjectMapper extends ObjectMapper{
  public JacksonObjectMapper() {
      setSerializationInclusion(JsonInclude.Include.NON_NULL);
      // 忽略, 转换json字符串时, pojo类中不存在的属性
      configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
      // 序列化时, 日期的统一格式
      configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
      // 反序列化时, 不按上下文时区调整日期
      configure(DeserializationFeature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE, false);
    }
}
