package ca.syberia.licence.manager;

/**
 * Validates the licence of an application and answers what it allows.
 */
public interface LicenceManager {

  /** Reads and checks the licence; refuses it with a LicenceManagementException. */
  void validateLicence() throws LicenceManagementException;

  /** @return Whether the last validation passed. */
  boolean isLicensed();

  /** @return Whether the application is licensed and its licence lists the feature. */
  boolean isFeatureEnabled(String featureName);
}
