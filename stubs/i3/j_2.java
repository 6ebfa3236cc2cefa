// Stand-in for a Play services mediation configuration; a plain type.
package i3;

public class j_2 {
}
