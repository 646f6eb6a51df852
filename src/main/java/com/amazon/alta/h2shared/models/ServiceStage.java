package com.amazon.alta.h2shared.models;

/**
 * Deployment stage of the household service; see {@link ServiceEndpoint}.
 */
public enum ServiceStage {
    BETA,
    GAMMA,
    PROD
}
