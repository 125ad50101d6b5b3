package ca.syberia.licence.manager;

/**
 * Thrown when a licence can't be read or is refused; the message says why.
 */
public class LicenceManagementException extends Exception {

  public LicenceManagementException(String message) {
    super(message);
  }
}
