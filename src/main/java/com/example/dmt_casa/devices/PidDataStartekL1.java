package com.example.dmt_casa.devices;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The PID data a Startek L1 RD service or the face RD service returns; only its Resp is read. */
@Root(name = "PidData", strict = false)
public class PidDataStartekL1 {
    @Element(name = "Resp", required = false)
    public Resp _Resp;
}
