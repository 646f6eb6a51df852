/*
 * Two-valued enum marking a page as online or offline.
 */
package com.amazon.csapp.core.domain;

public enum PageLocation {
    ONLINE,
    OFFLINE
}
