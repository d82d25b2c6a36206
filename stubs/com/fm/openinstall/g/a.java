package com.fm.openinstall.g;

/**
 * Stand-in (see com.fm.openinstall.a_2): hears the install data.
 */
public interface a {

    void a(com.fm.openinstall.h.a data);
}
