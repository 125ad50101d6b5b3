package ca.syberia.response;

import ca.syberia.earthquake.ChannelResponse;
import ca.syberia.response.exceptions.ResponseLoaderException;
import ca.syberia.response.exceptions.UnknownResponseFileTypeException;
import ca.syberia.response.read.seed.SeedResponseReader;
import ca.syberia.response.write.json.JsonResponseWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Loads response files, recognising each by its content.
 */
public class ResponseLoaderFactory {

  /**
   * Loads a dataless SEED volume (six digits and 'V' begin it) or JSON as JsonResponseWriter
   * writes it (an array of responses, or one response).
   *
   * @throws IOException when the file can't be read.
   * @throws ResponseLoaderException when the content can't be read as responses.
   * @throws UnknownResponseFileTypeException when the file is neither dataless SEED nor JSON.
   */
  public static ResponseLoader create(String fileName)
  throws IOException, ResponseLoaderException, UnknownResponseFileTypeException {
    byte[] content = Files.readAllBytes(Paths.get(fileName));
    String text = new String(content, StandardCharsets.UTF_8);
    try {
      if (text.matches("(?s)\\d{6}V.*")) {
        return new ResponseLoader(SeedResponseReader.read(new ByteArrayInputStream(content)));
      }
      text = text.trim();
      if (text.startsWith("{")) {
        text = "[" + text + "]";
      }
      if (text.startsWith("[")) {
        return new ResponseLoader(Arrays.asList(JsonResponseWriter.GSON.fromJson(text, ChannelResponse[].class)));
      }
    } catch (Exception e) {
      throw new ResponseLoaderException("The responses of " + fileName + " can't be read: " + e.getMessage(), e);
    }
    throw new UnknownResponseFileTypeException(fileName + " is neither dataless SEED nor JSON.");
  }
}
