// Stand-in for the Play services task success listener, under the shortened name o3.f_2.
package o3;

public interface f_2<T> {
    void onSuccess(T result);
}
