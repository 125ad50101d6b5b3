package ca.syberia.response;

import ca.syberia.earthquake.ChannelResponse;
import ca.syberia.range.TimeRange;
import ca.syberia.util.channelpath.ChannelPath;

import java.util.List;

/**
 * The responses that a response file holds, in file order.
 */
public class ResponseLoader {

  private final List<ChannelResponse> m_responses;

  public ResponseLoader(List<ChannelResponse> responses) {
    m_responses = responses;
  }

  /** @return Every response of the file, in file order. */
  public List<ChannelResponse> getAllChannelResponses() {
    return m_responses;
  }

  /**
   * @return The first response of the channel whose epoch overlaps the range, or null.
   */
  public ChannelResponse getChannelResponse(ChannelPath path, TimeRange range) {
    for (ChannelResponse response : m_responses) {
      if (response.m_channelPath.equals(path) && response.m_epoch.overlaps(range)) {
        return response;
      }
    }
    return null;
  }
}
