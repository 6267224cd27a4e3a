package com.nornenix

/** The billers of an other-utility service type, cached in their own table. */
class NPOtherUtilityService : NPUtilityService() {
    override fun table(): String = db.sqtable_NPOtherServiceList
}
