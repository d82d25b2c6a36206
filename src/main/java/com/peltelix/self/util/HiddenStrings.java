package com.peltelix.self.util;

/**
 * The code's hidden strings: there is no decoder here, so each is handed back as given.
 */
public final class HiddenStrings {

    public static final HiddenStrings INSTANCE = new HiddenStrings();

    public String get(String hidden) {
        return hidden;
    }
}
