package ca.syberia.response.exceptions;

/**
 * Thrown when responses can't be written.
 */
public class ResponseWriterException extends Exception {

  public ResponseWriterException(String message, Throwable cause) {
    super(message, cause);
  }
}
