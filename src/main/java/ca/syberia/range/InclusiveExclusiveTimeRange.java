package ca.syberia.range;

/**
 * The range [start, end) in epoch nanoseconds; Long.MAX_VALUE as end means no end.
 */
public class InclusiveExclusiveTimeRange implements TimeRange {

  private final long m_start;

  private final long m_end;

  public InclusiveExclusiveTimeRange(long startNanos, long endNanos) {
    m_start = startNanos;
    m_end = endNanos;
  }

  public long getStart() {
    return m_start;
  }

  public long getEnd() {
    return m_end;
  }

  public boolean overlaps(TimeRange other) {
    return m_start < other.getEnd() && other.getStart() < m_end;
  }
}
