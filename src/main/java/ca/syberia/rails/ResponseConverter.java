package ca.syberia.rails;

import ca.syberia.earthquake.ChannelResponse;
import ca.syberia.range.InclusiveExclusiveTimeRange;
import ca.syberia.range.TimeRange;
import ca.syberia.response.ResponseLoaderFactory;
import ca.syberia.response.ResponseWriter;
import ca.syberia.response.ResponseWriterFactory;
import ca.syberia.response.exceptions.ResponseLoaderException;
import ca.syberia.response.exceptions.ResponseWriterException;
import ca.syberia.response.exceptions.UnknownResponseFileTypeException;
import ca.syberia.response.internals.ResponseFileType;
import ca.syberia.response.write.json.JsonResponseWriter;
import ca.syberia.util.Time;
import ca.syberia.util.channelpath.ChannelPath;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Converts responses contained in files into other formats and data structures.
 */
public class ResponseConverter {
  
  /**
   * Extracts all responses in a response file and returns them as JSON.
   * 
   * @param fileName The file to extract the responses from.
   * @return The JSON string.
   * @throws IOException
   * @throws ResponseLoaderException
   * @throws ResponseWriterException
   * @throws UnknownResponseFileTypeException
   * @throws URISyntaxException
   */
  public static String getJsonResponses(String fileName) 
  throws IOException, ResponseLoaderException, ResponseWriterException, UnknownResponseFileTypeException, URISyntaxException {
    // Every channel response in the file is written out together.
    List<ChannelResponse> responses = ResponseLoaderFactory.create(fileName).getAllChannelResponses();
    
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ResponseWriter responseWriter = ResponseWriterFactory.create(baos, ResponseFileType.JSON);
    responseWriter.exportChannelResponses(responses);
    
    // Decoded with the platform default charset.
    return baos.toString();
  }
  
  /**
   * Extracts the response for the specified channel and time range from a response 
   * file and returns it as JSON.
   * 
   * @param fileName The file name containing the response.
   * @param channelPath The channel path identifying the response to be extracted.
   * @param startTimeInSeconds The start time as a epoch in seconds
   * @param endTimeInSeconds The end time as a epoch in seconds, or null for no end
   * @return The JSON string, or null if no response was found.
   * @throws IOException
   * @throws ResponseLoaderException
   * @throws ResponseWriterException
   * @throws UnknownResponseFileTypeException
   * @throws URISyntaxException
   */
  public static String getJsonResponse(String fileName, String channelPath, long startTimeInSeconds, Long endTimeInSeconds) 
  throws IOException, ResponseLoaderException, ResponseWriterException, UnknownResponseFileTypeException, URISyntaxException {
    
    ChannelPath path = new ChannelPath(channelPath);
    
    // A null end becomes Long.MAX_VALUE, which leaves the range with no end.
    TimeRange range = new InclusiveExclusiveTimeRange(
        Time.secondsToNanos(startTimeInSeconds),
        endTimeInSeconds == null ? Long.MAX_VALUE : Time.secondsToNanos(endTimeInSeconds));
    
    ChannelResponse response = ResponseLoaderFactory.create(fileName).getChannelResponse(path, range);
    
    // Nothing matched the channel and range, so the caller gets null rather than empty JSON.
    if (response == null) {
      return null;
    }
    
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ResponseWriter responseWriter = ResponseWriterFactory.create(baos, ResponseFileType.JSON);
    responseWriter.exportChannelResponse(response);
    
    return baos.toString();
  }
  
  /**
   * Extracts the first raw response from a response file and returns it
   * as JSON.
   * 
   * @param responseName The name to assign to the response.
   * @param fileName The name of the response file to read the response from.
   * @return The JSON string, or null if the file contains no responses.
   * @throws ResponseWriterException
   * @throws ResponseLoaderException
   * @throws IOException
   * @throws UnknownResponseFileTypeException
   * @throws URISyntaxException
   */
  public static String getRawJsonResponse(String responseName, String fileName) 
  throws ResponseWriterException, ResponseLoaderException, IOException, UnknownResponseFileTypeException, URISyntaxException {
    
    List<ChannelResponse> responses = ResponseLoaderFactory.create(fileName).getAllChannelResponses();
    
    // An empty file yields null. Otherwise only the first response is used and the rest are
    // ignored.
    if (responses.size() == 0) {
      return null;
    }
    
    ChannelResponse response = responses.get(0);
    
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Uses the JSON writer directly so that responseName is attached to the raw export.
    JsonResponseWriter jsonWriter = new JsonResponseWriter(baos);
    jsonWriter.exportRawChannelResponse(responseName, response);
    
    return baos.toString();
  }
  
  /**
   * Exports all the responses provided in JSON format to a dataless seed file.
   * 
   * @param jsonResponses The JSON responses. This should be the response of a call 
   *   to {@link ResponseConverter#getJsonResponses(String)}.
   * @param outputFileName The name of the dataless seed file.
   * @throws ResponseLoaderException
   * @throws IOException
   * @throws UnknownResponseFileTypeException
   * @throws ResponseWriterException
   * @throws URISyntaxException
   */
  public static void exportSeedResponses(String jsonResponses, String outputFileName)
  throws ResponseLoaderException, IOException, UnknownResponseFileTypeException, ResponseWriterException, URISyntaxException {
    // Shortcut for the dataless SEED output type.
    exportResponses(jsonResponses, outputFileName, ResponseFileType.DATALESS_SEED);
  }
  
  /**
   * Exports all the responses provided in JSON format to a file of the given type.
   * 
   * @param jsonResponses The JSON responses. This should be the response of a call 
   *   to {@link ResponseConverter#getJsonResponses(String)}.
   * @param outputFileName The name of the output file.
   * @param type The type of file to export to.
   * @throws ResponseLoaderException
   * @throws IOException
   * @throws UnknownResponseFileTypeException
   * @throws ResponseWriterException
   * @throws URISyntaxException
   */
  public static void exportResponses(String jsonResponses, String outputFileName, ResponseFileType type) 
  throws ResponseLoaderException, IOException, UnknownResponseFileTypeException, ResponseWriterException, URISyntaxException {
    File jsonFile = null;
    Writer jsonWriter = null;
    try {
      // The loader is built from a file path, so the JSON text goes through a temporary file
      // first.
      jsonFile = File.createTempFile("json_response", ".json");
      jsonWriter = new FileWriter(jsonFile);
      jsonWriter.write(jsonResponses);
    } finally {
      if (jsonWriter != null) {
        jsonWriter.close();
      }
    }
    
    List<ChannelResponse> responses;
    try {
      responses = ResponseLoaderFactory.create(jsonFile.getPath()).getAllChannelResponses();
    } finally {
      jsonFile.delete();
    }
    
    File outputFile = new File(outputFileName);
    
    // The output format is chosen by type; the file name's extension does not select it.
    ResponseWriter responseWriter = ResponseWriterFactory.create(outputFile, type);
    responseWriter.exportChannelResponses(responses);
  }
}
