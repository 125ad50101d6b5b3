package ca.syberia.range;

/**
 * A range of time in epoch nanoseconds.
 */
public interface TimeRange {

  /** @return The start in epoch nanoseconds. */
  long getStart();

  /** @return The end in epoch nanoseconds; Long.MAX_VALUE for no end. */
  long getEnd();

  /** @return Whether the two ranges share any instant. */
  boolean overlaps(TimeRange other);
}
