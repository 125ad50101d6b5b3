/*
 * Checks that LocalAddresses accepts loopback text, even with a leading space, the name localhost
 * and each address of each interface here, but not an outside address.
 */
package ca.syberia.rails;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.junit.Test;

public class LocalAddressesTest {

  @Test
  public void knowsThisMachinesAddresses() throws Exception {
    assertTrue(LocalAddresses.isLocalAddress(" 127.0.0.1"));
    assertTrue(LocalAddresses.isLocalAddress("localhost"));
    for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
      for (InetAddress address : Collections.list(ni.getInetAddresses())) {
        // The zone suffix after % on IPv6 addresses is cut off before the check.
        assertTrue(LocalAddresses.isLocalAddress(address.getHostAddress().replaceFirst("%.*", "")));
      }
    }
    assertFalse(LocalAddresses.isLocalAddress("192.0.2.1"));
  }
}
