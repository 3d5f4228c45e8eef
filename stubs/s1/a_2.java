// Stand-in for the Facebook SDK's Sharer.Result (shortened name s1.a_2): the id of the shared post.
package s1;

public class a_2 {
    private final String postId;

    public a_2(String postId) {
        this.postId = postId;
    }

    @Override
    public String toString() {
        return "Sharer.Result{postId=" + postId + "}";
    }
}
