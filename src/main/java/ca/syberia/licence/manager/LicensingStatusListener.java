package ca.syberia.licence.manager;

import ca.syberia.licence.WorkstationLicence;

/**
 * Hears the outcome of a licence validation.
 */
public interface LicensingStatusListener {

  /** The licence passed every check. */
  void applicationLicensed(WorkstationLicence licence);

  /** The licence, null when it could not be read, was refused for the reason. */
  void applicationUnlicensed(WorkstationLicence licence, String reason);

  /** The licence has expired. */
  void licenceExpired(WorkstationLicence licence);
}
