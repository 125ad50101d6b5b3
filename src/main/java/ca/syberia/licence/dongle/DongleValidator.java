package ca.syberia.licence.dongle;

import ca.syberia.licence.WorkstationLicence;
import ca.syberia.licence.manager.LicenceManagementException;

/**
 * Checks that a licence dongle is attached and holds the licence.
 */
public interface DongleValidator {

  /**
   * @throws LicenceManagementException when the dongle is missing or does not hold the licence.
   */
  void validate(WorkstationLicence licence) throws LicenceManagementException;
}
