// Stand-in for the Play services Task type, under the shortened name o3.h_2 that its callers use.
// A task is completed once, by setResult or setException (called by the other stand-ins); every
// listener, added before or after completion, runs on the main looper.
package o3;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class h_2<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized void setResult(T value) {
        finish(value, null);
    }

    public synchronized void setException(Exception e) {
        finish(null, e);
    }

    private void finish(T value, Exception e) {
        if (complete) throw new IllegalStateException("Task is already complete");
        complete = true;
        result = value;
        exception = e;
        for (Runnable r : waiting) main.post(r);
        waiting.clear();
    }

    private synchronized h_2<T> whenComplete(Runnable r) {
        if (complete) main.post(r);
        else waiting.add(r);
        return this;
    }

    /** isComplete (APJLoginFragment: "only handle a completed sign-in"; a failure then reaches m()) */
    public synchronized boolean p() {
        return complete;
    }

    /** getException */
    public synchronized Exception k() {
        return exception;
    }

    /** getResult */
    public synchronized T l() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    /** getResult, throwing the failure itself when it is of the given type */
    public synchronized <X extends Throwable> T m(Class<X> type) throws X {
        if (type.isInstance(exception)) throw type.cast(exception);
        return l();
    }

    /** addOnCompleteListener */
    public h_2<T> c(d_2<T> listener) {
        return whenComplete(() -> listener.a(this));
    }

    /** addOnSuccessListener */
    public h_2<T> g(f_2<? super T> listener) {
        return whenComplete(() -> {
            if (exception == null) listener.onSuccess(result);
        });
    }

    /** addOnFailureListener */
    public h_2<T> e(e_2 listener) {
        return whenComplete(() -> {
            if (exception != null) listener.c(exception);
        });
    }
}
