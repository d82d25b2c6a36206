package com.peltelix.self.model;

public class AvatarRequest {

    /** The form field that holds the image. */
    public String param;
    public String reqUrl;
    public String headerName;
    public String headerValue;
}
