package com.amazon.csapp.search;

import com.amazon.csapp.core.domain.PageLocation;

/**
 * Holder for data associated with an individual search result.
 */
public class SearchResult {
    /**
     * All fields are final, so an instance cannot change after construction.
     */
    private final String title;
    private final String summary;
    private final String excerpt;
    private final String content;
    private final String rawContent;
    private final String identifier;
    private final PageLocation location;

    /**
     * Every text field is empty rather than null, and the location is ONLINE.
     */
    public SearchResult() {
        this.title = "";
        this.summary = "";
        this.excerpt = "";
        this.content = "";
        this.rawContent  = "";
        this.identifier = "";
        this.location = PageLocation.ONLINE;
    }

    /**
     * Creates a new {@link SearchResult} with the given parameters.
     *
     * @param title The title of the resource associated with the search result.
     * @param summary The summary of the content associated with the search result.
     * @param excerpt The excerpt generated from the content associated with the search result.
     * @param content The content associated with the search result.
     * @param rawContent The raw text content associated with the search result.
     * @param identifier The identifier of the resource associated with the search result.
     * @param location The location of the page holding the content associated with the search result.
     */
    public SearchResult(final String title, final String summary, final String excerpt,
        final String content, final String rawContent, final String identifier,
        final PageLocation location) {
        // Values are stored as passed, with no null checks. The remote provider passes null for
        // content and rawContent, so their getters can return null.
        this.title = title;
        this.summary = summary;
        this.excerpt = excerpt;
        this.content = content;
        this.rawContent  = rawContent;
        this.identifier = identifier;
        this.location = location;
    }

    /**
     * Returns the title of the resource associated with the search result.
     *
     * @return The title of the resource associated with the search result.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns the summary of the content associated with the search result.
     *
     * @return The summary of the content associated with the search result.
     */
    public String getSummary() {
        return summary;
    }

    /**
     * Returns the excerpt generated from the content associated with the search result.
     *
     * @return The excerpt generated from the content associated with the search result.
     */
    public String getExcerpt() {
        return excerpt;
    }

    /**
     * Returns the content associated with the search result.
     *
     * @return The content associated with the search result.
     */
    public String getContent() {
        return content;
    }

    /**
     * Returns the raw text content associated with the search result.
     *
     * @return The raw text content associated with the search result.
     */
    public String getRawContent() {
        return rawContent;
    }

    /**
     * Returns the location of the page holding the content associated with the search result.
     *
     * @return The location of the page holding the content associated with the search result.
     */
    public PageLocation getLocation() {
        return location;
    }

    /**
     * Returns the identifier of the resource associated with the search result.
     *
     * @return The identifier of the resource associated with the search result.
     */
    public String getIdentifier() {
        return identifier;
    }
}
