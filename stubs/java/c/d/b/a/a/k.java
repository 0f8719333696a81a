// Stand-in for the mobile ads SDK's interstitial ad (not served by a registry). No network and
// no ad UI: loading marks it loaded, and showing a loaded ad closes it at once.
package c.d.b.a.a;

import android.content.Context;

/** An interstitial ad. */
public class k {

    private c_2 listener;
    private boolean loaded;

    public k(Context context) {
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /** Loads the ad for the request. */
    public void b(e_2 request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad, which is closed at once. */
    public void show() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.a();
            }
        }
    }
}
