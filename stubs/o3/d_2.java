// Stand-in for the Play services task completion listener, under the shortened name o3.d_2.
package o3;

public interface d_2<T> {
    void a(h_2<T> task);
}
