package com.nornenix.adpter

/** Told the service picked in a report's service list. */
interface npTrnreport {
    fun ontrnreport(smsCode: String, serviceName: String)
}
