package ca.syberia.licence;

import ca.syberia.util.VersionNumber;

import java.util.Date;

/**
 * What the licence of a release is checked against.
 */
public interface ReleaseInformation {

  String getProductName();

  Date getReleaseDate();

  VersionNumber getVersionNumber();
}
