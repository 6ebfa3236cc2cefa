// Stand-in for the Play services sign-in callback type; a plain type.
package l4;

public interface f_2 {
}
