// Stand-in for the maker's com.fenvibex.android library, which can't be had: written from this app's calls.
package com.fenvibex.android.enums;

public enum ActionMethod {
    GET, POST
}
