package com.normerel.vpn;

public final class R {

    private R() { /* no instances */ }
}
