/*
 * Wraps one Apache HttpClient instance to send GET and POST requests and return the response body
 * as a string. Relative URLs get the base URL built from the constructor's host and port. Any
 * status outside 2xx raises an HttpResponseException carrying the code and body, and the catch
 * blocks then wrap it in a plain IOException. The last status code is kept in m_statusCode for
 * getStatusCode.
 */
package ca.syberia.rails;

import ca.syberia.util.Time;

import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * A simple HTTP client for GET and POST requests.
 */
public class SimpleHttpClient {
  
  private static final Pattern ABSOLUTE_URL_PATTERN = Pattern.compile("^[a-z][-+.0-9a-z]*:", Pattern.CASE_INSENSITIVE);
  
  private static final int DEFAULT_TIMEOUT_SECONDS = 60;
  
  private static final int DEFAULT_PORT = 80;
  
  private int m_statusCode;
  
  /**
   * Shared by all requests, so timeout and proxy settings apply to every later call.
   */
  private final HttpClient m_client = new DefaultHttpClient();
  
  /**
   * The base URL that gets prepended to relative URLs.
   */
  private final String m_baseUrl;
    
  public SimpleHttpClient() { 
    // No base URL here, so relative URLs are sent exactly as given.
    setTimeout(DEFAULT_TIMEOUT_SECONDS);
    m_baseUrl = null;
  }
  
  public SimpleHttpClient(String host) {
    this(host, DEFAULT_PORT);
  }
  
  public SimpleHttpClient(String host, int port) {
    m_baseUrl = new HttpHost(host, port == DEFAULT_PORT ? -1 : port).toURI();
    setTimeout(DEFAULT_TIMEOUT_SECONDS);
  }
  
  public void setTimeout(int timeoutInSeconds) {
    // SO_TIMEOUT is the socket read timeout in milliseconds, so 60 seconds becomes 60000.
    m_client.getParams().setParameter(
        CoreConnectionPNames.SO_TIMEOUT, (int)Time.secondsToMillis(timeoutInSeconds));
  }

  public void setProxy(String host, int port) {
    HttpHost proxy = new HttpHost(host, port);
    m_client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
  }
   
  private String getResponseBodyAsString(HttpResponse response) throws IOException {
    HttpEntity entity = response.getEntity();
    if (entity != null) {
      // Uses the charset from the response's Content-Type when present and falls back to UTF-8
      // otherwise.
      return EntityUtils.toString(entity, "UTF-8");
    }
    return "";
  }
  
  public static boolean isAbsoluteUrl(String url) {
    return ABSOLUTE_URL_PATTERN.matcher(url).find();
  }
  
  private String getUrlString(String url) {
    if (isAbsoluteUrl(url)) {
      return url;
    }
    return m_baseUrl == null ? url : m_baseUrl + url;
  }
  
  public String get(String url) throws IOException {
    try {
      HttpGet httpget = new HttpGet(getUrlString(url));
      HttpResponse response = m_client.execute(httpget);
      // Stored before the status check, so getStatusCode reports it even when an exception
      // follows.
      m_statusCode = response.getStatusLine().getStatusCode();
      String responseBody = getResponseBodyAsString(response);
      // Integer division keeps only the first digit: 204/100 is 2 and passes, 301/100 is 3 and
      // fails.
      if (m_statusCode/100 != 2) {
        throw new HttpResponseException(m_statusCode, unsuccessful("GET", url, m_statusCode), responseBody);
      }
      return responseBody;
    } catch (IOException ioException) {
      // Also catches the HttpResponseException thrown just above, so callers receive an
      // IOException whose cause holds the code and body.
      throw new IOException(failed("GET", url, ioException), ioException);
    }
  }
  
  public String post(String url, String postData, String contentType, String userAgent) throws IOException {
    try {
      HttpPost method = new HttpPost(getUrlString(url));
      method.setHeader("User-Agent", userAgent);
      StringEntity entity = new StringEntity(postData);
      entity.setContentType(contentType);
      method.setEntity(entity);
      HttpResponse response = m_client.execute(method);
      m_statusCode = response.getStatusLine().getStatusCode();
      String responseBody = getResponseBodyAsString(response);
      if (m_statusCode/100 != 2) {
        throw new HttpResponseException(m_statusCode, unsuccessful("POST", url, m_statusCode), responseBody);
      }
      return responseBody;
    } catch (IOException ioException) {
      // Rewraps transport errors and non-2xx results as in get.
      throw new IOException(failed("POST", url, ioException), ioException);
    }
  }
  
  /**
   * Returns 0 before any request, and is left unchanged when execute throws before a response
   * arrives.
   */
  public int getStatusCode() {
    return m_statusCode;
  }
  
  private String failed(String what, String url, Exception exception) {
    return "A problem occurred when attempting to " + what + " to " + url + ": " + exception.getMessage();
  }
  
  private String unsuccessful(String what, String url, int statusCode) {
    return "The attempt to " + what + " to " + url + " was not successful. The status code was " + statusCode + ".";
  }
}
