/*
 * Gives SimpleLicence a series of licence files, each failing one check, for product Web at
 * version 2.1.0 on date 2024/06/01. Each must leave it unlicensed, with features off and an error
 * message giving the reason.
 */
package ca.syberia.rails;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleLicenceTest {

  private static final String LICENCE = "product=Web\nversion=2.1\nmaintenance=2024-12-31\nfeatures=maps, plots\nserial=S-1\n";

  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  @Test
  public void staysUnlicensedWhenALicenceIsRefused() throws Exception {
    // Each row is a licence text, or null for no file at all, and a phrase the error message must
    // contain.
    String[][] cases = {
      {null, "can't be read"},
      {LICENCE.replace("product=Web", "product=Desk"), "for Desk, not Web"},
      {LICENCE.replace("2.1", "2.0.9"), "up to 2.0.9 only"},
      {LICENCE.replace("2024-12-31", "2024-05-31"), "maintenance date"},
      {LICENCE + "expires=2025-01-01\n", "expired"},
      {LICENCE + "dongle=D-7\n", "dongle D-7 was not found"},
      {LICENCE, "refused the serial number S-1"},
      {LICENCE.replace("serial=S-1\n", ""), "has no serial"},
    };
    for (String[] refusal : cases) {
      // Naming the file by the phrase's hash keeps cases from reusing one another's text; the null
      // case writes nothing, so its file is missing.
      File file = new File(m_folder.getRoot(), "licence" + refusal[1].hashCode());
      if (refusal[0] != null) {
        Files.write(file.toPath(), refusal[0].getBytes("UTF-8"));
      }
      SimpleLicence licence = new SimpleLicence(file.getPath(), "Web", "2.1.0", "2024/06/01");
      assertFalse(licence.isLicensed());
      assertFalse(licence.isFeatureEnabled("maps"));
      assertTrue(licence.getErrorMessage(), licence.getErrorMessage().contains(refusal[1]));
    }
  }
}
