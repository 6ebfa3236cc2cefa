package k4;

/**
 * Client interface adding g() and l(), where l() takes an l4.f_2 callback.
 */
public interface f_2 extends t3.a_2.f_2 {
    void g();

    void l(l4.f_2 callback);
}
