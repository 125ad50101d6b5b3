package ca.syberia.rails;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A filter that sets the Expires header on responses to requests for specified file types.
 */
public class CacheFilter implements Filter {

  /** The 'Expires' response header. */
  private static final String EXPIRES = "Expires";
  
  /** 1 year in milliseconds. */
  private static final long ONE_YEAR_MS = 31536000000L;
  
  /** The name of the init parameter whose value is the file extensions 
   *   for the requests that get cached. 
   */
  private static final String CACHEABLE_FILE_EXTENSIONS = "cacheableFileExtensions";
  
  private FilterConfig m_filterConfig;
  
  private String[] m_cacheableFileExtensions;

  public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) 
      throws IOException, ServletException {
    // Assumes HTTP requests; any other kind makes these casts throw ClassCastException.
    HttpServletRequest httpRequest = (HttpServletRequest) request;
    String requestURI = httpRequest.getRequestURI().toLowerCase();
    
    for (String cacheableFileExtension : m_cacheableFileExtensions) {
      // The lowercased URI must end with the extension. The first match wins.
      if (requestURI.endsWith(cacheableFileExtension)) {
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        // Expires is set 365 days ahead, 365*24*3600*1000 ms.
        httpResponse.setDateHeader(EXPIRES, System.currentTimeMillis() + ONE_YEAR_MS);
        break;
      }
    }
    
    // The chain always continues, whether or not the header was set.
    filterChain.doFilter(request, response);
  }

  public void init(FilterConfig filterConfig) throws ServletException {
    m_filterConfig = filterConfig;
    String cacheableFileExtensions = m_filterConfig.getInitParameter(CACHEABLE_FILE_EXTENSIONS);
    if (cacheableFileExtensions != null) {
      // "js, CSS ,.png" becomes ".js", ".css", ".png". An empty value yields the single entry ".",
      // which matches any URI ending with a dot.
      m_cacheableFileExtensions = cacheableFileExtensions.split(",");
      for (int i = 0; i < m_cacheableFileExtensions.length; i++) {
        m_cacheableFileExtensions[i] = m_cacheableFileExtensions[i].toLowerCase().trim();
        if (!m_cacheableFileExtensions[i].startsWith(".")) {
          m_cacheableFileExtensions[i] = "." + m_cacheableFileExtensions[i];
        }
      }
    } else {
      // default list of file extensions for files that will get cached
      m_cacheableFileExtensions = new String[] {".js", ".css", ".gif", ".png", ".jpg"};
    }
  }

  public void destroy() {
    m_filterConfig = null;
  }

}
