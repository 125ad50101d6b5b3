package ca.syberia.licence.network;

import ca.syberia.licence.manager.LicenceManagementException;

/**
 * Asks the licence server whether a serial number is valid for a product.
 */
public interface SerialNumberValidator {

  /**
   * @throws LicenceManagementException when the serial number is refused.
   */
  void validateSerialNumber(String productName, String serialNumber) throws LicenceManagementException;
}
