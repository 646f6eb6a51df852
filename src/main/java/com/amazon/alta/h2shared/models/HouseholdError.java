package com.amazon.alta.h2shared.models;

/**
 * Error code carried by a failed {@link H2Response}.
 */
public enum HouseholdError {
    UNKNOWN
}
