package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game engine's side of the script bridge: the engine is not part of this
 * project, so each script call that reaches it is printed and kept in received, not run.
 */
public final class Cocos2dxJavascriptJavaBridge {

    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static int evalString(String script) {
        System.out.println("engine <- " + script);
        received.add(script);
        return 1;
    }
}
