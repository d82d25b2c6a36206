package com.peltelix.self.d;

/**
 * The code's hidden strings: there is no decoder here, so each is handed back as given.
 */
public final class b {

    public static final b a = new b();

    public String a(String hidden) {
        return hidden;
    }
}
