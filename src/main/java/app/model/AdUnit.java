package app.model;

/**
 * Has no members. It is the response type of AdUnitService.fetchAdUnit and the type held by
 * AdUnitHolder.
 */
public class AdUnit {

}
