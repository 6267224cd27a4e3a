package com.example.dmt_casa.devices;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The Resp element of an RD service's PID data: whether the capture succeeded. */
@Root(name = "Resp", strict = false)
public class Resp {
    @Attribute(name = "errCode", required = false)
    public String errCode;
    @Attribute(name = "errInfo", required = false)
    public String errInfo;
    @Attribute(name = "fType", required = false)
    public String fType;
}
