package com.amazon.csapp.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for search results.
 */
public class SearchResults {
    private final List<SearchResult> results;
    private final int pageNumber;
    private final int pageSize;

    /**
     * Creates a {@link SearchResults} object with the given list of {@link SearchResult}s.
     *
     * @param pageNumber Number of page of results.
     * @param pageSize Maximum number of results allowed per page
     * @param results The list of search results.
     */
    public SearchResults(List<SearchResult> results, final int pageNumber, final int pageSize) {
        // Copies the list, so later changes to the caller's list do not affect this object. A null
        // list throws NullPointerException.
        this.results = new ArrayList<SearchResult>(results);
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    /**
     * Returns a copy of the list of search results.
     *
     * @return A copy of the list of search results.
     */
    public List<SearchResult> getResults() {
        // Returns a new shallow copy on every call. The cast holds because the constructor always
        // stores an ArrayList.
        return (List<SearchResult>) ((ArrayList<SearchResult>) this.results).clone();
    }

     /**
     * Returns the page number of the search results.
     *
     * @return The page number of the search results.
     */
    public int getPageNumber() {
        return this.pageNumber;
    }

    /**
     * Returns the page size of the search results.
     *
     * @return The page size of the search results.
     */
    public int getPageSize() {
        return this.pageSize;
    }
}
