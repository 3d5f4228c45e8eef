// Stand-in for the shortened HTTP client retry-handler interface that com.loopj.android.http.u_2 implements.
package t6;

import java.io.IOException;

import u7.e_2;

public interface h_2 {
    /** Whether the request should be executed again after exception, on its executionCount-th run. */
    boolean a(IOException exception, int executionCount, e_2 context);
}
