// Stand-in for the Play services API client: its connection callbacks and failure listener types.
package t3;

public final class f_2 {
    public interface a_2 {
    }

    public interface b_2 {
    }
}
