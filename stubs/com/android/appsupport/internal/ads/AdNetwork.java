/*
 * Stand-in for the ads library's AdNetwork, not the real library: the networks this app names.
 */
package com.android.appsupport.internal.ads;

public enum AdNetwork {
    ADM, FAN, DFP, NONE
}
