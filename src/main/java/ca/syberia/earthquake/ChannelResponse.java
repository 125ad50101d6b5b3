package ca.syberia.earthquake;

import ca.syberia.range.InclusiveExclusiveTimeRange;
import ca.syberia.util.channelpath.ChannelPath;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel's instrument response over one epoch: a plain holder of the values that the
 * response loaders fill and the writers read.
 */
public class ChannelResponse {

  public ChannelPath m_channelPath;

  /** The epoch in epoch nanoseconds; its end is Long.MAX_VALUE while the epoch is open. */
  public InclusiveExclusiveTimeRange m_epoch;

  /** The overall sensitivity (stage 0's gain) and its frequency in Hz. */
  public double m_sensitivity;

  public double m_sensitivityFrequency;

  /** The stages in order. */
  public List<Stage> m_stages = new ArrayList<Stage>();

  /**
   * One stage: what dataless SEED blockettes 053 (poles and zeros), 054 (coefficients), 057
   * (decimation) and 058 (gain) carry. A part that the stage lacks is null.
   */
  public static class Stage {

    public int m_number;

    public String m_inputUnits;

    public String m_outputUnits;

    /** A, B or C for poles and zeros, D for coefficients. */
    public String m_transferFunctionType;

    public double m_normalizationFactor;

    public double m_normalizationFrequency;

    /** Each zero and pole is {real, imaginary}. */
    public double[][] m_zeros;

    public double[][] m_poles;

    public double[] m_numerators;

    public double[] m_denominators;

    /** The input sample rate in Hz, null when the stage has no decimation. */
    public Double m_inputSampleRate;

    public int m_decimationFactor;

    public int m_decimationOffset;

    public double m_delay;

    public double m_correction;

    public Double m_gain;

    public double m_gainFrequency;
  }
}
