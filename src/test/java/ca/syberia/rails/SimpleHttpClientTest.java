/*
 * Starts the JDK's built-in HTTP server on a free loopback port before each test and stops it
 * afterwards. Its single handler echoes the request back, and the tests drive SimpleHttpClient
 * against it: a plain GET and POST, and a 404 that must surface as an IOException wrapping the
 * status and body. They also check a timeout and a proxied request to a host that can't resolve.
 */
package ca.syberia.rails;

import static org.junit.Assert.*;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SimpleHttpClientTest {

  private HttpServer m_server;

  /** Answers with the request's method, URI, content type, user agent and body; /missing is a 404, /slow takes 2 s. */
  @Before
  public void start() throws IOException {
    m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    m_server.createContext("/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        if (uri.endsWith("/slow")) {
          try {
            Thread.sleep(2000);
          } catch (InterruptedException e) {
            return;
          }
        }
        // The \A delimiter makes the scanner return the whole body as one token; an empty body has
        // no token, hence the empty-string fallback.
        Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        Headers headers = exchange.getRequestHeaders();
        byte[] answer = (exchange.getRequestMethod() + " " + uri + " " + headers.getFirst("Content-Type") + " "
            + headers.getFirst("User-Agent") + " " + (body.hasNext() ? body.next() : "")).getBytes("UTF-8");
        // The length must be known before writing; the body is sent with the 404 too, so the
        // client can expose it.
        exchange.sendResponseHeaders(uri.endsWith("/missing") ? 404 : 200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
      }
    });
    m_server.start();
  }

  @After
  public void stop() {
    // A delay of 0 stops at once without waiting for open exchanges.
    m_server.stop(0);
  }

  @Test
  public void getsAndPostsAndKeepsAnUnsuccessfulStatus() throws Exception {
    SimpleHttpClient client = new SimpleHttpClient("127.0.0.1", m_server.getAddress().getPort());
    // A GET sends no Content-Type, so it echoes as null; the user agent is left unchecked.
    assertTrue(client.get("/stations?net=CI").startsWith("GET /stations?net=CI null "));
    assertEquals("POST /save application/json Rails {\"a\":1}", client.post("/save", "{\"a\":1}", "application/json", "Rails"));
    try {
      client.get("/missing");
      fail();
    } catch (IOException e) {
      HttpResponseException cause = (HttpResponseException) e.getCause();
      assertEquals(404, cause.getResponseCode());
      assertTrue(cause.getResponseBody().startsWith("GET /missing "));
    }
    // A timeout shorter than the handler's 2-second sleep must end the call with a timeout
    // message.
    client.setTimeout(1);
    try {
      client.get("/slow");
      fail();
    } catch (IOException e) {
      assertTrue(e.getMessage().contains("timed out"));
    }
  }

  @Test
  public void sendsThroughAProxy() throws Exception {
    SimpleHttpClient client = new SimpleHttpClient();
    client.setProxy("127.0.0.1", m_server.getAddress().getPort());
    // Names under .invalid never resolve, so an echoed answer shows the request went to the proxy
    // with the absolute URI in its request line.
    assertTrue(client.get("http://never.invalid/page").startsWith("GET http://never.invalid/page "));
  }
}
