package ca.syberia.response;

import ca.syberia.response.internals.ResponseFileType;
import ca.syberia.response.write.json.JsonResponseWriter;
import ca.syberia.response.write.seed.SeedResponseWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes the writer of a response file type.
 */
public class ResponseWriterFactory {

  /** @return A writer of the type to the stream, which it leaves open. */
  public static ResponseWriter create(OutputStream outputStream, ResponseFileType type) {
    if (type == ResponseFileType.JSON) {
      return new JsonResponseWriter(outputStream);
    }
    return new SeedResponseWriter(outputStream);
  }

  /** @return A writer of the type to the file, which it closes after an export. */
  public static ResponseWriter create(File file, ResponseFileType type) throws IOException {
    ResponseWriter writer = create(new FileOutputStream(file), type);
    writer.m_closeAfterExport = true;
    return writer;
  }
}
