// Stand-in for the shortened header type of cz.msebera.android.httpclient; it is the library's Header.
package cz.msebera.android.httpclient;

public interface d_2 extends Header {
}
