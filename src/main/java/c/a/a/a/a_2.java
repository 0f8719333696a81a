package c.a.a.a;

/** String helper. */
public class a_2 {

    /** a followed by b. */
    public static String k(String a, String b) {
        return a + b;
    }
}
