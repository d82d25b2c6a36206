package com.peltelix.self.model;

public class UMengEvent {

    public String key;
    /** Any JSON value. */
    public Object value;
}
