/*
 * Builds a dataless SEED volume from responses, in the layout that SeedResponseReader reads back.
 * It takes one response or a list, then adds the blockettes to a Volume in order: a B010 header; a
 * B050 for each new station; a B052 for each response; 053 or 054, 057 and 058 for each stage; and
 * a stage-0 058 carrying the sensitivity. Unit names are shared across the whole volume through
 * the units list, so each name gets one 034 entry and one lookup key. The volume is built and then
 * written in fixed-length records.
 */
package ca.syberia.response.write.seed;

import ca.syberia.earthquake.ChannelResponse;
import ca.syberia.earthquake.ChannelResponse.Stage;
import ca.syberia.response.ResponseWriter;

import edu.iris.dmc.seed.BTime;
import edu.iris.dmc.seed.SeedException;
import edu.iris.dmc.seed.Volume;
import edu.iris.dmc.seed.control.dictionary.B034;
import edu.iris.dmc.seed.control.index.B010;
import edu.iris.dmc.seed.control.station.*;
import edu.iris.dmc.seed.control.station.Number;
import edu.iris.dmc.seed.io.SeedBufferedOutputStream;

import java.io.OutputStream;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes responses as a dataless SEED 2.4 volume, as SeedResponseReader reads them.
 */
public class SeedResponseWriter extends ResponseWriter {

  /**
   * 4096 is 2 to the 12th power, which matches the record-length power set in the B010 header.
   */
  private static final int RECORD_LENGTH = 4096;

  public SeedResponseWriter(OutputStream outputStream) {
    super(outputStream);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void write(Object document, OutputStream outputStream) throws Exception {
    // export passes either a single response or a list. Any other document fails this cast, and
    // export wraps that failure in a ResponseWriterException.
    List<ChannelResponse> responses = document instanceof ChannelResponse
        ? Collections.singletonList((ChannelResponse) document) : (List<ChannelResponse>) document;
    Volume volume = new Volume();
    B010 header = new B010();
    header.setVersion("02.4");
    header.setNthPower(12);
    header.setOrganization("");
    header.setLabel("");
    volume.add(header);

    // A unit's lookup key is its position in this list plus one, so keys start at 1 and 0 is left
    // for "no unit".
    List<String> units = new ArrayList<String>();
    B050 station = null;
    for (ChannelResponse response : responses) {
      // A new B050 is started only when the network or station differs from the previous
      // response's. Responses in the order A.X, B.Y, A.X therefore give three stations, two of
      // them for A.X.
      if (station == null || !station.getNetworkCode().equals(response.m_channelPath.getNetwork())
          || !station.getStationCode().equals(response.m_channelPath.getStation())) {
        station = new B050();
        station.setNetworkCode(response.m_channelPath.getNetwork());
        station.setStationCode(response.m_channelPath.getStation());
        volume.add(station);
      }
      B052 channel = new B052();
      channel.setLocationCode(response.m_channelPath.getLocation());
      channel.setChannelCode(response.m_channelPath.getChannel());
      channel.setStartTime(toBTime(response.m_epoch.getStart()));
      // An open epoch is written with no end time, which the reader turns back into
      // Long.MAX_VALUE.
      if (response.m_epoch.getEnd() != Long.MAX_VALUE) {
        channel.setEndTime(toBTime(response.m_epoch.getEnd()));
      }
      volume.add(channel);
      for (Stage stage : response.m_stages) {
        // Zeros mark a poles-and-zeros stage and numerators mark a coefficients stage. If a stage
        // has both, only the 053 is written.
        if (stage.m_zeros != null) {
          B053 polesAndZeros = new B053();
          // Only the first character of the type is written, matching the one-character string
          // that the reader produces.
          polesAndZeros.setTransferFunctionType(stage.m_transferFunctionType.charAt(0));
          polesAndZeros.setNormalizationFactor(stage.m_normalizationFactor);
          polesAndZeros.setNormalizationFrequency(stage.m_normalizationFrequency);
          for (double[] zero : stage.m_zeros) {
            polesAndZeros.add(new Zero(zero[0], 0, zero[1], 0));
          }
          for (double[] pole : stage.m_poles) {
            polesAndZeros.add(new Pole(pole[0], 0, pole[1], 0));
          }
          add(volume, polesAndZeros, stage, units);
        } else if (stage.m_numerators != null) {
          B054 coefficients = new B054();
          coefficients.setResponseType(stage.m_transferFunctionType.charAt(0));
          for (double numerator : stage.m_numerators) {
            coefficients.addNumerator(new Number(numerator, 0.0));
          }
          for (double denominator : stage.m_denominators) {
            coefficients.addDenominator(new Number(denominator, 0.0));
          }
          add(volume, coefficients, stage, units);
        }
        // A stage's decimation is written only when its input sample rate is set, just as the
        // reader sets it only for stages with a 057.
        if (stage.m_inputSampleRate != null) {
          B057 decimation = new B057();
          decimation.setSampleRate(stage.m_inputSampleRate);
          decimation.setDecimationFactor(stage.m_decimationFactor);
          decimation.setDecimationOffset(stage.m_decimationOffset);
          decimation.setEstimatedDelay(stage.m_delay);
          decimation.setCorrection(stage.m_correction);
          add(volume, decimation, stage, units);
        }
        if (stage.m_gain != null) {
          volume.add(gain(stage.m_number, stage.m_gain, stage.m_gainFrequency));
        }
      }
      // The stage-0 gain is always written. A response that had no sensitivity therefore gains a
      // stage-0 058 whose gain and frequency are 0.
      volume.add(gain(0, response.m_sensitivity, response.m_sensitivityFrequency));
    }
    // Building the volume comes before writing it to the stream.
    volume.build();
    new SeedBufferedOutputStream(outputStream, RECORD_LENGTH).write(volume);
  }

  private static B058 gain(int stageNumber, double gain, double frequency) {
    B058 blockette = new B058();
    blockette.setStageSequence(stageNumber);
    blockette.setSensitivity(gain);
    blockette.setFrequency(frequency);
    return blockette;
  }

  /** Adds the blockette to the volume with the stage's number and the lookup keys of its units. */
  private static void add(Volume volume, AbstractResponseBlockette blockette, Stage stage, List<String> units)
      throws SeedException {
    // The stage number links the blockette to its stage, since the volume holds the blockettes as
    // a flat sequence.
    blockette.setStageSequence(stage.m_number);
    blockette.setSignalInputUnit(unitKey(volume, stage.m_inputUnits, units));
    blockette.setSignalOutputUnit(unitKey(volume, stage.m_outputUnits, units));
    volume.add(blockette);
  }

  /** @return The lookup key of the unit's 034, which is added to the volume the first time; 0 for no unit. */
  private static int unitKey(Volume volume, String unit, List<String> units) throws SeedException {
    // A null unit is never added, and indexOf(null) then returns -1, which becomes key 0. For
    // example, "M/S" and then "V" get keys 1 and 2, and a later "M/S" gets 1 again.
    if (unit != null && !units.contains(unit)) {
      units.add(unit);
      B034 dictionaryUnit = new B034();
      dictionaryUnit.setLookupKey(units.size());
      dictionaryUnit.setName(unit);
      dictionaryUnit.setDescription("");
      volume.add(dictionaryUnit);
    }
    return units.indexOf(unit) + 1;
  }

  private static BTime toBTime(long nanos) {
    // Nanoseconds since the epoch become a UTC date and time, which BTime.valueOf converts.
    return BTime.valueOf(Instant.ofEpochSecond(0, nanos).atZone(ZoneOffset.UTC));
  }
}
