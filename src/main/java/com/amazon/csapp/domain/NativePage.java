package com.amazon.csapp.domain;

import com.amazon.csapp.R;

/**
 * This class is an enum which defines the possible native pages in the Getting
 * Started Mobile Application.
 */
public enum NativePage implements ApplicationPage {

	/**
	 * The first argument is the page key returned by getName, which differs from the enum's
	 * name(). For WIFI, getName() gives "AmazonWifi" while name() gives "WIFI".
	 */
	LANDING("AppLandingPage", R.string.AppLandingPageTitle, R.layout.landing_page), //
	GETTING_STARTED("GettingStartedPage", R.string.GettingStartedPageTitle, R.layout.getting_started), //
	KINDLE_GLANCE("AmazonYourKindleAtAGlance", R.string.KindleGlance_PageTitle, R.layout.kindle_at_a_glance), //
	WIFI("AmazonWifi", R.string.Wifi_PageTitle, R.layout.wifi), //
	KINDLE_GETTING_STARTED("AmazonGettingStartedWithYourKindle", R.string.KindleGettingStarted_PageTitle,
			R.layout.getting_started_with_kindle), //
	ADDITIONAL_RESOURCES("AmazonAdditionalResources", R.string.AdditionalResources_PageTitle,
			R.layout.additional_resources);

	/**
	 * These public final fields hold the same values the getters return, so callers may read
	 * either.
	 */
	public final String name;

	public final int titleResourceId;

	public final int layoutResourceId;

	private NativePage(String name, int titleResourceId, int layoutResourceId) {
		this.name = name;
		this.titleResourceId = titleResourceId;
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public final String getName() {
		return this.name;
	}

	/**
	 * @return The title resource string ID for this page
	 */
	@Override
	public final int getTitleResourceId() {
		return this.titleResourceId;
	}

	/**
	 * @return The resource layout file ID for this page
	 */
	public final int getLayoutResourceId() {
		return this.layoutResourceId;
	}
}
