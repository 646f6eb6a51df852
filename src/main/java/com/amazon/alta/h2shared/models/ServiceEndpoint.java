package com.amazon.alta.h2shared.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.alta.h2shared.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * ServiceEndpoints represent a unique entry point for one of the ServiceStages as
 * well as an associated ServiceMarketplace for any location specific APIs (like customer info).
 *
 */
public enum ServiceEndpoint implements Parcelable {
    BETA_NA(ServiceStage.BETA, ServiceMarketplace.NA, "http://", "hh2-beta.", "amazon.com", ":3000/"),
    BETA_EU(ServiceStage.BETA, ServiceMarketplace.EU, "http://", "hh2-beta.", "amazon.co.uk", ":3000/"),
    GAMMA_NA(ServiceStage.GAMMA, ServiceMarketplace.NA, "https://", "hh2-gamma.", "amazon.com", "/"),
    GAMMA_EU(ServiceStage.GAMMA, ServiceMarketplace.EU, "https://", "hh2-gamma.", "amazon.co.uk", "/"),
    PROD_NA(ServiceStage.PROD, ServiceMarketplace.NA, "https://", "hh2.", "amazon.com", "/"),
    PROD_EU(ServiceStage.PROD, ServiceMarketplace.EU, "https://", "hh2.", "amazon.co.uk", "/"),
    /**
     * AUTO endpoints pass no protocol, subdomain, domain or port, so getDomain returns null for
     * them.
     */
    BETA_AUTO(ServiceStage.BETA, ServiceMarketplace.AUTO),
    GAMMA_AUTO(ServiceStage.GAMMA, ServiceMarketplace.AUTO),
    PROD_AUTO(ServiceStage.PROD, ServiceMarketplace.AUTO);

    private static final String SEPARATOR = "/";

    private ServiceStage mStage;
    private ServiceMarketplace mMarketplace;
    private final String mDomain;
    private final String mBaseUrl;

    /**
     * Creates an endpoint without protocol, subdomain, domain or port, as used by the
     * AUTO marketplace endpoints.
     *
     * @param stage -  the stage for which the endpoint is used
     * @param market - the marketplace for which the endpoint is used
     */
    ServiceEndpoint(final ServiceStage stage, final ServiceMarketplace market) {
        this(stage, market, null, null, null, null);
    }

    /**
     * The base URL is built once, when the enum class is initialised, and never changes
     * afterwards.
     */
    ServiceEndpoint(final ServiceStage stage, final ServiceMarketplace market, final String protocol, final
            String subDomain, final String domain, final String port) {
        mStage = stage;
        mMarketplace = market;
        mDomain = domain;

        final StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append(protocol);
        urlBuilder.append(subDomain);
        urlBuilder.append(domain);
        urlBuilder.append(port);
        mBaseUrl = urlBuilder.toString();
    }

    public final String getDomain() {
        return mDomain;
    }

    public final ServiceStage getStage() {
        return mStage;
    }

    public final ServiceMarketplace getMarketplace() {
        return mMarketplace;
    }

    public static ServiceEndpoint defaultEndpoint() {
        return PROD_AUTO;
    }

    public final URL getEndpointURL(final String urlVersion, final String apiAction) throws MalformedURLException {
        // NOTE: the segments are joined with a single separator and are not checked for slashes
        if (Utils.isNullOrEmpty(urlVersion)) {
            throw new IllegalArgumentException("Unable to get endpoint URL due to null or empty versionSegment.");
        }
        if (Utils.isNullOrEmpty(apiAction)) {
            throw new IllegalArgumentException("Unable to get endpoint URL due to null or empty apiMethod.");
        }
        return new URL(mBaseUrl + urlVersion + SEPARATOR + apiAction);
    }

    /**
     * Helper method to get an endpoint for a specific stage and marketplace.
     *
     * @param stage        - The desired {@link ServiceStage}.
     * @param marketplace  - The desired {@link ServiceMarketplace}.
     * @return The correct {@link ServiceEndpoint}, or null if the stage is not known
     */
    public static ServiceEndpoint getEndpoint(final ServiceStage stage, final ServiceMarketplace marketplace) {
        // A null or unlisted stage leaves this null. For a known stage, any marketplace other than
        // EU or NA, including null, falls through to that stage's AUTO endpoint.
        ServiceEndpoint newEndpoint = null;
        if (stage == ServiceStage.BETA) {
            if (marketplace == ServiceMarketplace.EU) {
                newEndpoint = BETA_EU;
            } else if (marketplace == ServiceMarketplace.NA) {
                newEndpoint =  BETA_NA;
            } else {
                newEndpoint =  BETA_AUTO;
            }
        } else if (stage == ServiceStage.GAMMA) {
            if (marketplace == ServiceMarketplace.EU) {
                newEndpoint =  GAMMA_EU;
            } else if (marketplace == ServiceMarketplace.NA) {
                newEndpoint =  GAMMA_NA;
            } else {
                newEndpoint =  GAMMA_AUTO;
            }
        } else if (stage == ServiceStage.PROD) {
            if (marketplace == ServiceMarketplace.EU) {
                newEndpoint =  PROD_EU;
            } else if (marketplace == ServiceMarketplace.NA) {
                newEndpoint =  PROD_NA;
            } else {
                newEndpoint =  PROD_AUTO;
            }
        }

        return newEndpoint;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // Only the ordinal is written. Reordering or inserting constants changes what previously
        // written parcels read back as.
        dest.writeInt(ordinal());
    }

    public static final Creator<ServiceEndpoint> CREATOR = new Creator<ServiceEndpoint>() {
        @Override
        public ServiceEndpoint createFromParcel(final Parcel parcel) {
            // An ordinal outside the current constants throws ArrayIndexOutOfBoundsException.
            return ServiceEndpoint.values()[parcel.readInt()];
        }

        @Override
        public ServiceEndpoint[] newArray(final int size) {
            return new ServiceEndpoint[size];
        }
    };
}
