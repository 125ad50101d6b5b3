package ca.syberia.response;

import ca.syberia.earthquake.ChannelResponse;
import ca.syberia.response.exceptions.ResponseWriterException;

import java.io.OutputStream;
import java.util.List;

/**
 * Writes responses to a stream, one whole document an export, and flushes it.
 */
public abstract class ResponseWriter {

  private final OutputStream m_outputStream;

  /** Set for a writer made from a file, which closes the file after each export. */
  boolean m_closeAfterExport;

  protected ResponseWriter(OutputStream outputStream) {
    m_outputStream = outputStream;
  }

  /** Writes the responses as one document. */
  public void exportChannelResponses(List<ChannelResponse> responses) throws ResponseWriterException {
    export(responses);
  }

  /** Writes one response as one document. */
  public void exportChannelResponse(ChannelResponse response) throws ResponseWriterException {
    export(response);
  }

  /** Writes the document with write and flushes it. */
  protected void export(Object document) throws ResponseWriterException {
    try {
      write(document, m_outputStream);
      m_outputStream.flush();
      if (m_closeAfterExport) {
        m_outputStream.close();
      }
    } catch (Exception e) {
      throw new ResponseWriterException("The responses can't be written: " + e.getMessage(), e);
    }
  }

  /** Writes the document to the stream. */
  protected abstract void write(Object document, OutputStream outputStream) throws Exception;
}
