package com.velbevik.hais.mobile;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix: under Robolectric InetAddresses.isNumericAddress("localhost") answers true, where Android
 * answers false; the OSS SDK then takes the stand-in's host name for an IP address and sends no Host.
 * Android's answer: only an IPv4 or IPv6 literal is numeric.
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":");
    }
}
