package ca.syberia.response.exceptions;

/**
 * Thrown when a response file's content can't be read.
 */
public class ResponseLoaderException extends Exception {

  public ResponseLoaderException(String message, Throwable cause) {
    super(message, cause);
  }
}
