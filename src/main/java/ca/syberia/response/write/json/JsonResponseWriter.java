package ca.syberia.response.write.json;

import ca.syberia.earthquake.ChannelResponse;
import ca.syberia.response.ResponseWriter;
import ca.syberia.response.exceptions.ResponseWriterException;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * Writes responses as JSON in UTF-8: a list as an array, one response as one object, with the
 * field names less their "m_".
 */
public class JsonResponseWriter extends ResponseWriter {

  /** Writes and reads responses as JSON. */
  public static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
    public String translateName(Field field) {
      return field.getName().substring(2);
    }
  }).create();

  public JsonResponseWriter(OutputStream outputStream) {
    super(outputStream);
  }

  /**
   * Writes the response's sensitivity and stages under the name, without channel path and epoch.
   */
  public void exportRawChannelResponse(String name, ChannelResponse response) throws ResponseWriterException {
    JsonObject raw = GSON.toJsonTree(response).getAsJsonObject();
    raw.remove("channelPath");
    raw.remove("epoch");
    raw.addProperty("name", name);
    export(raw);
  }

  @Override
  protected void write(Object document, OutputStream outputStream) throws Exception {
    Writer writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
    GSON.toJson(document, writer);
    writer.flush();
  }
}
