/*
 * Holds constants only: short string keys for fields of search results and requests, one intent
 * URI string, and integer bit flags, with no state or methods.
 */
package com.amazon.kindle.search;

public class USearchManager {
	public static final String SEARCH_APP_NAME = "UnifiedSearch";

	/**
	 * Keys are terse wire strings that don't always match their constant names (TITLE is "text",
	 * SUBTITLE2 is "sstext"), so refer to them by constant.
	 */
	public static final String DATA_ID = "did";
	public static final String CMS_LOCATION = "cmsloc";
	public static final String RESULT_TYPE = "rtype";
	public static final String TITLE = "text";
	public static final String ICON = "icon";
	public static final String STATE = "state";
	public static final String SUBTITLE1 = "stext";
	public static final String SUBTITLE2 = "sstext";
	public static final String CATEGORY = "category";
	public static final String LIBRARY = "library";
	public static final String STORE = "store";
	public static final String WEB = "web";
	public static final String INTENT_URI = "intentUri";
	public static final String VERB = "verb";
	public static final String UNIT = "unit";
	public static final String SEARCH_QUERY = "query";
	public static final String SEARCH_ALIAS = "alias";
	public static final String SEARCH_ALIAS_NAME = "uiName";
	public static final String SEARCH_PREFIX = "prefix";
	public static final String METRICS_PREFIX = "mprefix";
	public static final String SEARCH_SUGGESTION = "term";
	public static final String DOMAIN = "domain";
	/**
	 * A complete intent URI whose action is Android's global search action.
	 */
	public static final String SEARCH_INTENT_URI = "intent:#Intent;action=android.search.action.GLOBAL_SEARCH;end";
	public static final String LOCATION = "loc";
	public static final String SORT_TITLE = "sortTitle";
	public static final String LIMIT = "limit";

	/**
	 * Location flags are distinct powers of two and can be ORed, e.g. 1 | 4 = 5 marks on-device
	 * and error together.
	 */
	public static final int FLAG_LOCATION_ON_DEVICE = 1;
	public static final int FLAG_LOCATION_QUEUED = 2;
	public static final int FLAG_LOCATION_ERROR = 4;

	// Entry type of a result row (one hit, or several grouped); the next free bits.
	public static final int FLAG_ENTRY_TYPE_SINGLE = 8;
	/**
	 * Since 8 and 16 don't overlap 1, 2 or 4, entry type and location can share one int, e.g. 16 |
	 * 1 = 17.
	 */
	public static final int FLAG_ENTRY_TYPE_GROUPED = 16;
}
