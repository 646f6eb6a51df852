package com.amazon.alta.h2shared.models;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Marketplaces represent a geographical location of a customer that can affect customer
 * metadata. Each market can encompass several marketplace (PFM) codes.
 *
 */
@SuppressWarnings({"PMD.OnlyOneReturn"})
public enum ServiceMarketplace {
    // Each constant lists its PFM codes. AUTO lists none, so it never matches in getMarketplace
    // and is reached only as the fallback.
    NA("ATVPDKIKX0DER"),
    EU("A1F83G8C2ARO7P", "A1PA6795UKMFR9"),
    AUTO();

    private ServiceMarketplace(final String... pfms) {
        mPFMs = Arrays.asList(pfms);
    }

    public final List<String> getPFMs() {
        return mPFMs != null ? mPFMs : Collections.<String>emptyList();
    }

    @SuppressWarnings({"PMD.OnlyOneReturn"})
    public static ServiceMarketplace getMarketplace(final String pfm) {
        for (final ServiceMarketplace marketplace : ServiceMarketplace.values()) {
            if (marketplace.getPFMs().contains(pfm)) {
                return marketplace;
            }
        }
        return AUTO;
    }

    private List<String> mPFMs;
}
