// Stand-in for the mobile ads SDK's ad listener (not served by a registry).
package c.d.b.a.a;

/** Told about the ad's events; a() when the interstitial is closed. */
public abstract class c_2 {

    public void a() {
    }
}
