package com.fm.openinstall;

/**
 * Stand-in for the install-attribution service's client, which is not served: there is no
 * attribution server here, so it has no install data to give and only counts registrations.
 */
public final class a_2 {

    private static int registrations;

    /** Answers the listener with the install data it has: none, so channel and data are empty. */
    public static void a(com.fm.openinstall.g.a listener) {
        listener.a(new com.fm.openinstall.h.a("", ""));
    }

    /** Records a registration. */
    public static synchronized void c() {
        registrations++;
    }
}
