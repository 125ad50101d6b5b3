package ca.syberia.util;

/**
 * A version number such as "2.1.0", compared part by part; a missing part counts as 0.
 */
public class VersionNumber implements Comparable<VersionNumber> {

  private final int[] m_parts;

  /** Parses dot-separated whole numbers; other text is a NumberFormatException. */
  public VersionNumber(String text) {
    String[] parts = text.trim().split("\\.");
    m_parts = new int[parts.length];
    for (int i = 0; i < parts.length; i++) {
      m_parts[i] = Integer.parseInt(parts[i]);
    }
  }

  public int compareTo(VersionNumber other) {
    for (int i = 0; i < Math.max(m_parts.length, other.m_parts.length); i++) {
      int part = i < m_parts.length ? m_parts[i] : 0;
      int otherPart = i < other.m_parts.length ? other.m_parts[i] : 0;
      if (part != otherPart) {
        return part < otherPart ? -1 : 1;
      }
    }
    return 0;
  }
}
