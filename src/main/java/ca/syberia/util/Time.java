package ca.syberia.util;

/**
 * Conversions between units of time.
 */
public class Time {

  /** Converts seconds to milliseconds. */
  public static long secondsToMillis(long seconds) {
    return seconds * 1000L;
  }

  /** Converts seconds to nanoseconds. */
  public static long secondsToNanos(long seconds) {
    return seconds * 1000000000L;
  }
}
