package com.example.dmt_casa.devices;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The PID_OPTIONS XML that a capture intent hands to an RD service. */
@Root(name = "PidOptions")
public class PidOptions {
    @Attribute(name = "ver", required = false)
    public String ver;
    @Element(name = "Opts", required = false)
    public Opts Opts;
    @Element(name = "CustOpts", required = false)
    public CustOpts custOpts;

    @Root(name = "CustOpts")
    public static class CustOpts {
        @Element(name = "Param", required = false)
        public Param param;
    }
}
