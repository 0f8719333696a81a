// Stand-in for the mobile ads SDK's ad request (not served by a registry).
package c.d.b.a.a;

/** An ad request; built by new e_2.a_2().a(). */
public class e_2 {

    /** Builds an ad request. */
    public static class a_2 {

        public e_2 a() {
            return new e_2();
        }
    }
}
