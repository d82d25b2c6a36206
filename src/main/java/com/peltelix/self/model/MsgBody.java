/*
 * Plain holder of a message's group, title and text.
 */
package com.peltelix.self.model;

public class MsgBody {

    public String group;
    public String title;
    public String text;
}
