package app.ads;

import c.d.b.a.a.c_2;
import c.d.b.a.a.e_2;

public final class AdLoadListener extends c_2 {
    @Override
    public void a() {
        // Each call builds a fresh request. AdState.interstitialAd must be non-null by then.
        AdState.interstitialAd.b(new e_2.a_2().a());
    }
}
