package com.peltelix.self;

/**
 * Hands the input dialog's text to the game's scripts.
 */
public class InputResultDispatcher {

    public static void dispatch(String text) {
        JsBridge.call("onInputResult", text);
    }
}
