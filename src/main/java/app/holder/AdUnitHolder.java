package app.holder;

import app.model.AdUnit;

/**
 * Holder class for the current AdUnit instance.
 */
public class AdUnitHolder {
    /**
     * Null until assigned, so readers must check before use.
     */
    public static AdUnit currentAdUnit = null;
}
