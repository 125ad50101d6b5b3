/*
 * Runs one fixed series of library calls and prints what they return. args[0] names a response
 * file and args[1] a licence file, so both must be given, or reading args throws
 * ArrayIndexOutOfBoundsException before any output.
 */
import ca.syberia.heatmap.HeatPoint;
import ca.syberia.heatmap.Heatmap;
import ca.syberia.rails.LocalAddresses;
import ca.syberia.rails.ResponseConverter;
import ca.syberia.rails.SimpleLicence;

import java.util.Arrays;

/**
 * Calls the library as the Rails application would. Arguments: a response file and a licence file.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    String json = ResponseConverter.getJsonResponses(args[0]);
    System.out.println("Responses: " + json);
    System.out.println("First, raw: " + ResponseConverter.getRawJsonResponse("first", args[0]));
    // The JSON text returned on the first call is exported here, not the file name, so this export
    // depends on that call's result.
    ResponseConverter.exportSeedResponses(json, "responses.seed");
    new Heatmap(200, 120, 30, 1.0f, Arrays.asList(new HeatPoint(50, 50, 1.0f), new HeatPoint(150, 80, 0.4f)))
        .writeImage("heatmap.png");
    System.out.println("127.0.0.1 is local: " + LocalAddresses.isLocalAddress("127.0.0.1"));
    // The licence file is the only argument taken from the command line; the other three values
    // are fixed here.
    SimpleLicence licence = new SimpleLicence(args[1], "Web", "1.0.0", "2026/12/01");
    System.out.println("Licensed: " + licence.isLicensed() + ", " + licence.getErrorMessage());
  }
}
