// Stand-in for the shortened HTTP client request type; it is httpclient's HttpUriRequest.
package w6;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;

public interface i_2 extends HttpUriRequest {
}
