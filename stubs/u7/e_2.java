// Stand-in for the shortened HTTP client request context; it is httpclient's HttpContext (getAttribute).
package u7;

import cz.msebera.android.httpclient.protocol.HttpContext;

public interface e_2 extends HttpContext {
}
