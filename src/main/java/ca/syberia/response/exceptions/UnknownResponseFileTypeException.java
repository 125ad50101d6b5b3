package ca.syberia.response.exceptions;

/**
 * Thrown when a file is not of a known response file type.
 */
public class UnknownResponseFileTypeException extends Exception {

  public UnknownResponseFileTypeException(String message) {
    super(message);
  }
}
