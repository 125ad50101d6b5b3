/*
 * Runs an embedded Jetty server on a free loopback port, with a servlet that answers every path
 * with an empty page, and puts CacheFilter in front of two path prefixes: one with its own
 * extension list, one left at its defaults. The test then checks which requests come back with an
 * Expires header about a year ahead.
 */
package ca.syberia.rails;

import static org.junit.Assert.*;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

public class CacheFilterTest {

  /** @return Days from now to the Expires header, or -1 without one. */
  private static long expiresInDays(Server server, String path) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) server.getURI().resolve(path).toURL().openConnection();
    long expires = connection.getHeaderFieldDate("Expires", -1);
    connection.disconnect();
    // Rounding to whole days absorbs the delay between the response and the clock reading, so a
    // header one year ahead comes out as 365.
    return expires < 0 ? -1 : Math.round((expires - System.currentTimeMillis()) / 86400000.0);
  }

  @Test
  public void setsExpiresOnStaticFileTypes() throws Exception {
    // Port 0 lets the system pick a free port; getURI later gives the address actually bound.
    Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
    ServletContextHandler context = new ServletContextHandler();
    context.addServlet(new ServletHolder(new HttpServlet() {
      @Override
      protected void doGet(HttpServletRequest request, HttpServletResponse response) {
        // an empty page for every path
      }
    }), "/");
    FilterHolder custom = new FilterHolder(CacheFilter.class);
    // The list has spaces, mixed case and a leading dot on one entry; the assertions expect it to
    // match both app.js and site.CSS.
    custom.setInitParameter("cacheableFileExtensions", " JS, .Css");
    context.addFilter(custom, "/custom/*", null);
    context.addFilter(CacheFilter.class, "/default/*", null);
    server.setHandler(context);
    server.start();
    try {
      assertEquals(365, expiresInDays(server, "/custom/app.js"));
      assertEquals(365, expiresInDays(server, "/custom/site.CSS"));
      // Extensions outside the custom list get no header, so the requests for html, json and jsp
      // files here all return -1.
      assertEquals(-1, expiresInDays(server, "/custom/index.html"));
      assertEquals(-1, expiresInDays(server, "/custom/users.json"));
      assertEquals(-1, expiresInDays(server, "/custom/page.jsp"));
      // No init parameter on this prefix, so the defaults are expected to include png.
      assertEquals(365, expiresInDays(server, "/default/logo.png"));
    } finally {
      // Stopping in finally frees the port even when an assertion fails.
      server.stop();
    }
  }
}
