/*
 * Exercises ResponseConverter on a JSON response list and on a dataless SEED volume from the test
 * resources. It covers converting a whole file, picking one channel by path and time, reading a
 * file as one raw response, round trips through SEED and JSON export, and refusal of unknown,
 * unreadable or malformed input. Each input goes into a new file in a temporary folder that JUnit
 * deletes after each test.
 */
package ca.syberia.rails;

import static org.junit.Assert.*;

import ca.syberia.response.exceptions.ResponseLoaderException;
import ca.syberia.response.exceptions.UnknownResponseFileTypeException;
import ca.syberia.response.internals.ResponseFileType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResponseConverterTest {

  /** Two stations, one channel with poles, zeros, coefficients and decimation, and an open epoch. */
  private static final String RESPONSES = "[{'channelPath':{'network':'XX','station':'S1','location':'','channel':'HHZ'},"
      + "'epoch':{'start':1000000000000000000,'end':9223372036854775807},'sensitivity':6.0E8,'sensitivityFrequency':1.0,"
      + "'stages':[{'number':1,'inputUnits':'M/S','outputUnits':'V','transferFunctionType':'A',"
      + "'zeros':[[0.0,0.0]],'poles':[[-0.037,0.037]],'gain':1500.0},{'number':2,'inputUnits':'V','outputUnits':'COUNTS',"
      + "'transferFunctionType':'D','numerators':[0.5,0.25],'denominators':[0.125],'inputSampleRate':100.0,'decimationFactor':2,"
      + "'delay':0.5,'gain':4.0E5}]},{'channelPath':{'network':'XX','station':'S2','location':'00','channel':'BHN'},"
      + "'epoch':{'start':0,'end':1500000000000000000},'sensitivity':3.0,'stages':[]}]";

  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  private String file(String text) throws Exception {
    File file = m_folder.newFile();
    Files.write(file.toPath(), text.getBytes("UTF-8"));
    return file.getPath();
  }

  private String dataless() throws Exception {
    File file = m_folder.newFile();
    // REPLACE_EXISTING is needed because newFile has already created the empty target, and a plain
    // copy would fail on it.
    Files.copy(getClass().getResourceAsStream("/dataless.CI.DJJB.061013"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    return file.getPath();
  }

  @Test
  public void readsADatalessVolume() throws Exception {
    String json = ResponseConverter.getJsonResponses(dataless());
    // Splitting on the key gives one more piece than there are matches, so this counts 65 channel
    // entries.
    assertEquals(65, json.split("channelPath").length - 1);
    assertTrue(json.contains("\"inputUnits\":\"M/S**2\",\"outputUnits\":\"V\",\"transferFunctionType\":\"A\""));
    assertTrue(json.contains("\"zeros\":[],\"poles\":[[-981.0,1009.0],[-981.0,-1009.0]"));
    assertTrue(json.contains("\"inputSampleRate\":20000.0,\"decimationFactor\":1,\"decimationOffset\":0,\"delay\":0.015975"));

    // Times go in as seconds and come back as nanoseconds: 1145863920 appears as a start of
    // 1145863920000000000.
    String bl1 = ResponseConverter.getJsonResponse(dataless(), "CI.DJJB..BL1", 1145863920L, 1145863921L);
    assertTrue(bl1, bl1.startsWith("{\"channelPath\"") && bl1.contains("\"start\":1145863920000000000"));
    assertTrue(ResponseConverter.getJsonResponse(dataless(), "CI.DJJB.01.HNZ", 1600000000L, null).contains("427861.0"));
    // A null end time is accepted, and a channel with nothing matching at 1600000000 gives null
    // rather than an exception.
    assertNull(ResponseConverter.getJsonResponse(dataless(), "CI.DJJB..BL1", 1600000000L, null));

    String raw = ResponseConverter.getRawJsonResponse("ace", dataless());
    assertTrue(raw, raw.startsWith("{\"sensitivity\":1.0,") && raw.endsWith(",\"name\":\"ace\"}") && !raw.contains("epoch"));
    // A file holding only an empty list, after a leading space, gives null.
    assertNull(ResponseConverter.getRawJsonResponse("none", file(" []")));
  }

  @Test
  public void exportsWhatItReadsBack() throws Exception {
    // Both inputs must come back text for text after going from JSON to SEED and back, and from
    // JSON to a JSON file.
    for (String input : new String[] {file(RESPONSES), dataless()}) {
      String json = ResponseConverter.getJsonResponses(input);
      String seed = m_folder.newFile().getPath();
      ResponseConverter.exportSeedResponses(json, seed);
      assertEquals(json, ResponseConverter.getJsonResponses(seed));
      String copy = m_folder.newFile().getPath();
      ResponseConverter.exportResponses(json, copy, ResponseFileType.JSON);
      assertEquals(json, new String(Files.readAllBytes(new File(copy).toPath()), "UTF-8"));
    }
  }

  @Test(expected = UnknownResponseFileTypeException.class)
  public void refusesAnUnknownFileType() throws Exception {
    ResponseConverter.getJsonResponses(file("channel,response\n"));
  }

  @Test(expected = ResponseLoaderException.class)
  public void refusesAnUnreadableVolume() throws Exception {
    // This text is expected to be taken as a volume and then fail to load, not to be refused as an
    // unknown type.
    ResponseConverter.getJsonResponses(file("000001V 0100"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void refusesAMalformedChannelPath() throws Exception {
    // The path has three dot-separated parts instead of four.
    ResponseConverter.getJsonResponse(file(RESPONSES), "XX.STA1.HHZ", 0L, null);
  }
}
