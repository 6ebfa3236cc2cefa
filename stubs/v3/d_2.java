// Stand-in for the Play services client settings; a plain type.
package v3;

public class d_2 {
}
