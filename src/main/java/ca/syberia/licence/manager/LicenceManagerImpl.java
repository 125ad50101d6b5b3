/*
 * Decides whether a licence file lets this release run and remembers the answer for isLicensed and
 * isFeatureEnabled. validateLicence loads the file's properties and wraps them in a
 * WorkstationLicence. check then tests the product, version, maintenance date and expiry, binds
 * the licence through a dongle or a serial number, and lastly records the features. Every failure
 * reaches the listener's applicationUnlicensed and is then rethrown. A full pass sets m_licensed
 * and calls applicationLicensed.
 */
package ca.syberia.licence.manager;

import ca.syberia.licence.ReleaseInformation;
import ca.syberia.licence.WorkstationLicence;
import ca.syberia.licence.dongle.DongleValidatorCreator;
import ca.syberia.licence.network.SerialNumberValidator;
import ca.syberia.util.VersionNumber;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Checks a licence file against a release, then binds the licence to its holder: through a licence
 * dongle when the licence names one, else by its serial number.
 */
public class LicenceManagerImpl implements LicenceManager {

  private final File m_licenceFile;

  private final ReleaseInformation m_releaseInformation;

  private final LicensingStatusListener m_listener;

  private final DongleValidatorCreator m_dongleValidatorCreator;

  private final SerialNumberValidator m_serialNumberValidator;

  /**
   * Only a check that gets through every step sets this. It stays null until then, and
   * isFeatureEnabled tests m_licensed first so that it never reads the null.
   */
  private List<String> m_features;

  private boolean m_licensed;

  public LicenceManagerImpl(File licenceFile, ReleaseInformation releaseInformation, LicensingStatusListener listener,
      DongleValidatorCreator dongleValidatorCreator, SerialNumberValidator serialNumberValidator) {
    m_licenceFile = licenceFile;
    m_releaseInformation = releaseInformation;
    m_listener = listener;
    m_dongleValidatorCreator = dongleValidatorCreator;
    m_serialNumberValidator = serialNumberValidator;
  }

  public void validateLicence() throws LicenceManagementException {
    // Reset first, so that a failed revalidation leaves the manager unlicensed even after an
    // earlier call passed. A list kept from that earlier pass is then hidden by this flag.
    m_licensed = false;
    WorkstationLicence licence = null;
    try {
      Properties properties = new Properties();
      try (InputStream input = new FileInputStream(m_licenceFile)) {
        properties.load(input);
      } catch (IOException e) {
        throw new LicenceManagementException("The licence file can't be read: " + e.getMessage());
      }
      licence = new WorkstationLicence(properties);
      check(licence, m_releaseInformation);
    } catch (LicenceManagementException e) {
      // licence is still null here when the file could not be read, because that exception is
      // thrown before the wrapper is made.
      m_listener.applicationUnlicensed(licence, e.getMessage());
      throw e;
    }
    m_licensed = true;
    m_listener.applicationLicensed(licence);
  }

  private void check(WorkstationLicence licence, ReleaseInformation release) throws LicenceManagementException {
    String product = licence.get("product", false);
    if (!product.equals(release.getProductName())) {
      throw new LicenceManagementException("The licence is for " + product + ", not " + release.getProductName() + ".");
    }
    try {
      String version = licence.get("version", false);
      // Refused only when the release is newer. For example, release 2.1 against licence "2.0.5"
      // compares 2 with 2 and then 1 with 0, giving 1, so it is refused. Release 2.0 against
      // "2.0.0" gives 0 and passes.
      if (release.getVersionNumber().compareTo(new VersionNumber(version)) > 0) {
        throw new LicenceManagementException("The licence covers versions up to " + version + " only.");
      }
      // Only a release dated strictly after the maintenance date is refused, so a release dated on
      // that day passes.
      if (release.getReleaseDate().after(toDate(licence.get("maintenance", false)))) {
        throw new LicenceManagementException("This release is dated after the licence's maintenance date.");
      }
      // A licence with no "expires" key never expires. A parsed date is midnight in the default
      // time zone, so the licence is already refused during its expiry day.
      Date expires = toDate(licence.get("expires", true));
      if (expires != null && new Date().after(expires)) {
        m_listener.licenceExpired(licence);
        throw new LicenceManagementException("The licence has expired.");
      }
    } catch (NumberFormatException | ParseException e) {
      throw new LicenceManagementException("The licence file has a malformed value: " + e.getMessage());
    }
    // When a dongle is named, the serial number is neither read nor required.
    String dongleId = licence.get("dongle", true);
    if (dongleId != null) {
      m_dongleValidatorCreator.createDongleValidator(dongleId).validate(licence);
    } else {
      m_serialNumberValidator.validateSerialNumber(product, licence.get("serial", false));
    }
    // The "features" key is required even when it is empty. The split drops the whitespace around
    // each comma, so "a , b" gives ["a", "b"], while an empty value gives a single empty name.
    m_features = Arrays.asList(licence.get("features", false).split("\\s*,\\s*"));
  }

  private static Date toDate(String text) throws ParseException {
    return text == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(text);
  }

  public boolean isLicensed() {
    return m_licensed;
  }

  public boolean isFeatureEnabled(String featureName) {
    return m_licensed && m_features.contains(featureName);
  }
}
