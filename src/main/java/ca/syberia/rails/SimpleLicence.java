/*
 * Checks a licence file once, at construction, using release information built from the
 * constructor's strings, a listener that ignores every event, and dongle and serial-number
 * validators. If LicenceManagementException is thrown, the manager is dropped and its message
 * kept, so both queries then return false and getErrorMessage explains why. Only that exception is
 * caught; any other exception leaves the constructor.
 */
package ca.syberia.rails;

import ca.syberia.licence.ReleaseInformation;
import ca.syberia.licence.WorkstationLicence;
import ca.syberia.licence.dongle.DongleValidatorCreator;
import ca.syberia.licence.dongle.DongleValidatorCreatorImpl;
import ca.syberia.licence.manager.LicenceManagementException;
import ca.syberia.licence.manager.LicenceManager;
import ca.syberia.licence.manager.LicenceManagerImpl;
import ca.syberia.licence.manager.LicensingStatusListener;
import ca.syberia.licence.network.SerialNumberValidator;
import ca.syberia.licence.network.SerialNumberValidatorImpl;
import ca.syberia.util.VersionNumber;

import java.io.File;
import java.util.Date;

public class SimpleLicence {
  
  /**
   * Null after a failed validation, which is what both queries test.
   */
  private LicenceManager m_licenceManager;
  
  /**
   * Null unless construction failed.
   */
  private String m_errorMessage;
  
  public SimpleLicence(String fileName, final String productName, final String version, final String date) {
    
    File licenceFile = new File(fileName);
    
    ReleaseInformation releaseInfo = new ReleaseInformation() {
      
      public String getProductName() {
        return productName;
      }
      
      public Date getReleaseDate() {
        // Parsed anew with the lenient Date(String) parser on every call, which throws
        // IllegalArgumentException for text it cannot read.
        return new Date(date);
      }
      
      public VersionNumber getVersionNumber() {
        return new VersionNumber(version);
      }
    };
    
    // All handlers are empty, so status is read only by calling isLicensed and isFeatureEnabled.
    LicensingStatusListener listener = new LicensingStatusListener() {
      
      public void applicationLicensed(WorkstationLicence licence) {
      }

      public void applicationUnlicensed(WorkstationLicence licence, String reason) {
      }

      public void licenceExpired(WorkstationLicence licence) {
      }
    };
    
    DongleValidatorCreator dongle = new DongleValidatorCreatorImpl();
    
    SerialNumberValidator serial = new SerialNumberValidatorImpl();

    try {
      m_licenceManager = new LicenceManagerImpl(licenceFile, releaseInfo, listener, dongle, serial);
      m_licenceManager.validateLicence();
    } catch (LicenceManagementException e) {
      // A manager that was built but failed validation is discarded as well, so it is never
      // queried.
      m_licenceManager = null;
      m_errorMessage = e.getMessage();
    }
  }
  
  public boolean isLicensed() {
    if (m_licenceManager != null) {
      return m_licenceManager.isLicensed();
    }
    return false;
  }
  
  public boolean isFeatureEnabled(String featureName) {
    if (m_licenceManager != null) {
      return m_licenceManager.isFeatureEnabled(featureName);
    }
    return false;
  }
  
  public String getErrorMessage() {
    return m_errorMessage;
  }
}
