package ca.syberia.licence.dongle;

import ca.syberia.licence.WorkstationLicence;
import ca.syberia.licence.manager.LicenceManagementException;

/**
 * Stand-in for the USB licence dongle, a device that this machine lacks: it finds no dongle, so
 * validation through it always fails.
 */
public class DongleValidatorCreatorImpl implements DongleValidatorCreator {

  public DongleValidator createDongleValidator(final String dongleId) {
    return new DongleValidator() {

      public void validate(WorkstationLicence licence) throws LicenceManagementException {
        throw new LicenceManagementException("The licence dongle " + dongleId + " was not found.");
      }
    };
  }
}
