package ca.syberia.rails;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Determines the local addresses and determines if an IP address is local.
 */
public class LocalAddresses {

  /**
   * Rebuilt on every call. Holds "localhost", the canonical host name and the address text of
   * every interface, without an IPv6 scope such as "%lo".
   */
  private static Set<String> getLocalAddresses() throws SocketException, UnknownHostException {

    Set<String> ipStrings = new HashSet<String>();
    ipStrings.add("localhost");
    ipStrings.add(InetAddress.getLocalHost().getCanonicalHostName().trim());
    
    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
    while (interfaces.hasMoreElements()) {
      NetworkInterface ni = interfaces.nextElement();
      Enumeration<InetAddress> ips = ni.getInetAddresses();
      while (ips.hasMoreElements()) {
        ipStrings.add(ips.nextElement().getHostAddress().replaceFirst("%.*", "").trim());
      }
    }
    
    return ipStrings;
  }
  
  public static boolean isLocalAddress(String ipAddress) throws SocketException, UnknownHostException {
    // An exact string match after trimming; the argument is not resolved. A null argument throws
    // NullPointerException.
    return getLocalAddresses().contains(ipAddress.trim());
  }
}
