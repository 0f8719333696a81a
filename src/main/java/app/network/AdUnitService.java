package app.network;

import app.model.AdUnit;

import g.t.d_2;
import g.t.l;

public interface AdUnitService {
    /**
     * The flag argument is sent under the name "flag" to getadunit.php.
     */
    @d_2
    @l("getadunit.php")
    g.b_2<AdUnit> fetchAdUnit(@g.t.b_2("flag") String flag);
}
