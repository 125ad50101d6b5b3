package ca.syberia.rails;

import java.io.IOException;

/**
 * An IOException that holds the HTTP response data. Instances of this class
 * should be created when a response is received but is unsuccessful.
 */
public class HttpResponseException extends IOException {
  
  private final int m_responseCode;
  
  private final String m_responseBody;
  
  /**
   * Carries the status code and the body received, so callers can see the server's error details.
   */
  public HttpResponseException(int responseCode, String message, String responseBody) {
    super(message);
    m_responseCode = responseCode;
    m_responseBody = responseBody;
  }
  
  public int getResponseCode() {
    return m_responseCode;
  }
  
  public String getResponseBody() {
    return m_responseBody;
  }
}
