/*
 * Turns a dataless SEED volume into ChannelResponse objects, one for each B052 channel epoch of
 * each B050 station, in volume order. It first collects every blockette into a Volume. Unit names
 * need the volume's 034 dictionary, which may come anywhere in the stream, so the whole volume
 * must be loaded before any response is built. The private read fills one Stage from each response
 * blockette. Stage 0 is not kept as a stage; its 058 gain becomes the response's sensitivity.
 */
package ca.syberia.response.read.seed;

import ca.syberia.earthquake.ChannelResponse;
import ca.syberia.earthquake.ChannelResponse.Stage;
import ca.syberia.range.InclusiveExclusiveTimeRange;
import ca.syberia.util.Time;
import ca.syberia.util.channelpath.ChannelPath;

import edu.iris.dmc.seed.BTime;
import edu.iris.dmc.seed.SeedException;
import edu.iris.dmc.seed.Volume;
import edu.iris.dmc.seed.blockette.util.BlocketteItrator;
import edu.iris.dmc.seed.control.dictionary.B034;
import edu.iris.dmc.seed.control.station.*;
import edu.iris.dmc.seed.control.station.Number;
import edu.iris.dmc.seed.director.BlocketteDirector;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a dataless SEED volume: a response a channel epoch, its stages from blockettes 053, 054,
 * 057 and 058, and stage 0's 058 as its sensitivity.
 */
public class SeedResponseReader {

  /**
   * @return The responses in volume order.
   * @throws SeedException when the volume can't be read.
   */
  public static List<ChannelResponse> read(InputStream inputStream) throws SeedException {
    // Every blockette is added before any channel is read, so the dictionary lookups in unitName
    // can find 034 blockettes that appear after the channels using them.
    Volume volume = new Volume();
    BlocketteItrator blockettes = new BlocketteDirector().process(inputStream);
    while (blockettes.hasNext()) {
      volume.add(blockettes.next());
    }
    List<ChannelResponse> responses = new ArrayList<ChannelResponse>();
    for (B050 station : volume.getB050s()) {
      for (B052 channel : station.getB052s()) {
        ChannelResponse response = new ChannelResponse();
        // The path is network, station, location and channel joined by dots, for example
        // "XX.ABC.00.HHZ".
        response.m_channelPath = new ChannelPath(station.getNetworkCode() + "." + station.getStationCode()
            + "." + channel.getLocationCode() + "." + channel.getChannelCode());
        // A channel with no end time gets Long.MAX_VALUE, the open end that SeedResponseWriter
        // turns back into a missing end.
        response.m_epoch = new InclusiveExclusiveTimeRange(toNanos(channel.getStartTime()),
            channel.getEndTime() == null ? Long.MAX_VALUE : toNanos(channel.getEndTime()));
        for (SeedResponseStage seedStage : channel.getResponseStages()) {
          Stage stage = new Stage();
          stage.m_number = seedStage.getSequence();
          for (ResponseBlockette blockette : seedStage.getBlockettes()) {
            read(volume, blockette, stage);
          }
          // When stage 0 has no 058, the sensitivity and its frequency keep their default of 0.
          if (stage.m_number != 0) {
            response.m_stages.add(stage);
          } else if (stage.m_gain != null) {
            response.m_sensitivity = stage.m_gain;
            response.m_sensitivityFrequency = stage.m_gainFrequency;
          }
        }
        responses.add(response);
      }
    }
    return responses;
  }

  /** Puts what the blockette carries into the stage. */
  private static void read(Volume volume, ResponseBlockette blockette, Stage stage) {
    // Only 053 and 054 give units. If one stage holds both, the later blockette's units win.
    if (blockette instanceof B053 || blockette instanceof B054) {
      stage.m_inputUnits = unitName(volume, ((AbstractResponseBlockette) blockette).getSignalInputUnit());
      stage.m_outputUnits = unitName(volume, ((AbstractResponseBlockette) blockette).getSignalOutputUnit());
    }
    if (blockette instanceof B053) {
      B053 polesAndZeros = (B053) blockette;
      // The single type character becomes a one-character string, which the writer reads back with
      // charAt(0).
      stage.m_transferFunctionType = String.valueOf(polesAndZeros.getTransferFunctionType());
      stage.m_normalizationFactor = polesAndZeros.getNormalizationFactor();
      stage.m_normalizationFrequency = polesAndZeros.getNormalizationFrequency();
      stage.m_zeros = new double[polesAndZeros.getZeros().size()][];
      for (int i = 0; i < stage.m_zeros.length; i++) {
        Zero zero = polesAndZeros.getZeros().get(i);
        stage.m_zeros[i] = new double[] {zero.getReal().getValue(), zero.getImaginary().getValue()};
      }
      stage.m_poles = new double[polesAndZeros.getPoles().size()][];
      for (int i = 0; i < stage.m_poles.length; i++) {
        Pole pole = polesAndZeros.getPoles().get(i);
        stage.m_poles[i] = new double[] {pole.getReal().getValue(), pole.getImaginary().getValue()};
      }
    } else if (blockette instanceof B054) {
      B054 coefficients = (B054) blockette;
      stage.m_transferFunctionType = String.valueOf(coefficients.getResponseType());
      stage.m_numerators = values(coefficients.getNumerators());
      stage.m_denominators = values(coefficients.getDenominators());
    } else if (blockette instanceof B057) {
      B057 decimation = (B057) blockette;
      // Setting this marks the stage as having decimation, since it stays null for stages without
      // a 057.
      stage.m_inputSampleRate = decimation.getSampleRate();
      stage.m_decimationFactor = decimation.getDecimationFactor();
      stage.m_decimationOffset = decimation.getDecimationOffset();
      stage.m_delay = decimation.getEstimatedDelay();
      stage.m_correction = decimation.getCorrection();
    } else if (blockette instanceof B058) {
      // The stage number comes from the SEED stage sequence, not from this blockette.
      stage.m_gain = ((B058) blockette).getSensitivity();
      stage.m_gainFrequency = ((B058) blockette).getFrequency();
    }
  }

  private static String unitName(Volume volume, int lookupKey) {
    // A key that matches no 034 gives a null unit rather than an error.
    B034 unit = (B034) volume.getDictionaryBlockette(34, lookupKey);
    return unit == null ? null : unit.getName();
  }

  private static double[] values(List<Number> numbers) {
    double[] values = new double[numbers.size()];
    for (int i = 0; i < values.length; i++) {
      values[i] = numbers.get(i).getValue();
    }
    return values;
  }

  /**
   * BTime fields are read as UTC. Sub-second time is kept in tenths of a millisecond, each worth
   * 100000 ns, so 15 tenths add 1,500,000 ns, which is 1.5 ms.
   */
  private static long toNanos(BTime time) {
    return Time.secondsToNanos(LocalDate.ofYearDay(time.getYear(), time.getDayOfYear())
        .atTime(time.getHour(), time.getMinute(), time.getSecond()).toEpochSecond(ZoneOffset.UTC))
        + time.getTenthMilliSecond() * 100000L;
  }
}
