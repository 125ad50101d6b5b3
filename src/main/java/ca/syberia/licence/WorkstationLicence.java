package ca.syberia.licence;

import ca.syberia.licence.manager.LicenceManagementException;

import java.util.Properties;

/**
 * A licence as read from its properties file.
 */
public class WorkstationLicence {

  private final Properties m_properties;

  public WorkstationLicence(Properties properties) {
    m_properties = properties;
  }

  /**
   * @return The trimmed value of the key, or null when an optional key is missing.
   * @throws LicenceManagementException when a key that is not optional is missing.
   */
  public String get(String key, boolean optional) throws LicenceManagementException {
    String value = m_properties.getProperty(key);
    if (value == null && !optional) {
      throw new LicenceManagementException("The licence file has no " + key + ".");
    }
    return value == null ? null : value.trim();
  }
}
