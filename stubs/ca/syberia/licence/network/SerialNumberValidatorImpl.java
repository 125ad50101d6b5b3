package ca.syberia.licence.network;

import ca.syberia.licence.manager.LicenceManagementException;

/**
 * Stand-in for the maker's licence server, which can't be reached from here: it always refuses
 * the serial number.
 */
public class SerialNumberValidatorImpl implements SerialNumberValidator {

  public void validateSerialNumber(String productName, String serialNumber) throws LicenceManagementException {
    throw new LicenceManagementException("The licence server refused the serial number " + serialNumber + ".");
  }
}
