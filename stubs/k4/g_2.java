// Stand-in for the Play services sign-in option value that k4.SignInOptions takes; a plain type.
package k4;

public class g_2 {
}
