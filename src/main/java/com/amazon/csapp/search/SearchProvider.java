package com.amazon.csapp.search;

/**
 * Interface to be implemented by any search provider within the application.
 */
public interface SearchProvider {
    /**
     * Searches for the given search string and then formats and returns the results.
     *
     * @param searchString The string to be searched for.
     * @param languageCode Code for the language the search should be conducted in.
     * @param pageNumber Number of page of results.
     * @param pageSize Maximum number of results allowed per page.
     * @param captionLength Maximum number of characters that returned excerpts will contain.
     * @return The {@link SearchResults} holding the found {@link SearchResult} objects.
     * @throws IllegalArgumentException
     */
    public SearchResults search(final String searchString, final String languageCode,
        final int pageNumber, final int pageSize, final int captionLength)
            throws IllegalArgumentException, NoResultsFoundException;

    /**
     * Cancels all active and pending searches
     * @throws UnsupportedOperationException If this operation is not supported.
     */
    public void cancelActiveSearches() throws UnsupportedOperationException;
}
