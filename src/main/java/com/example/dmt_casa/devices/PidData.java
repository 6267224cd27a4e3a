package com.example.dmt_casa.devices;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The PID data an RD service returns from a capture (PID_DATA); only its Resp is read. */
@Root(name = "PidData", strict = false)
public class PidData {
    @Element(name = "Resp", required = false)
    public Resp _Resp;
}
