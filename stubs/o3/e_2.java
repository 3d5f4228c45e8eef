// Stand-in for the Play services task failure listener, under the shortened name o3.e_2.
package o3;

public interface e_2 {
    void c(Exception exception);
}
