// Stand-in for the shortened response type of cz.msebera.android.httpclient; it is the library's HttpResponse.
package cz.msebera.android.httpclient;

public interface q_2 extends HttpResponse {
}
