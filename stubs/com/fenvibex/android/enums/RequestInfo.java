// Stand-in for the maker's com.fenvibex.android library, which can't be had: written from this app's calls.
package com.fenvibex.android.enums;

/**
 * Why a request failed: no reply came, or the reply's status was an error.
 */
public enum RequestInfo {
    NO_RESPONSE, ERROR_STATUS
}
