package ca.syberia.util.channelpath;

/**
 * A channel named NETWORK.STATION.LOCATION.CHANNEL; the location may be empty, as in "XX.STA1..HHZ".
 */
public class ChannelPath {

  private final String m_network;

  private final String m_station;

  private final String m_location;

  private final String m_channel;

  /**
   * @param path The four dot-separated parts.
   * @throws IllegalArgumentException when the text is not four dot-separated parts.
   */
  public ChannelPath(String path) {
    String[] parts = path.split("\\.", -1);
    if (parts.length != 4) {
      throw new IllegalArgumentException("Not a channel path NETWORK.STATION.LOCATION.CHANNEL: " + path);
    }
    m_network = parts[0];
    m_station = parts[1];
    m_location = parts[2];
    m_channel = parts[3];
  }

  public String getNetwork() {
    return m_network;
  }

  public String getStation() {
    return m_station;
  }

  public String getLocation() {
    return m_location;
  }

  public String getChannel() {
    return m_channel;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ChannelPath && toString().equals(other.toString());
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  @Override
  public String toString() {
    return m_network + "." + m_station + "." + m_location + "." + m_channel;
  }
}
