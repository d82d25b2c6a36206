package com.peltelix.self;

/**
 * Handed in by the embedding code through NativeMethod.setCallMethod; it answers the scripts' named calls.
 */
public interface CallMethodListener {

    void callMethod(String name, String data);
}
