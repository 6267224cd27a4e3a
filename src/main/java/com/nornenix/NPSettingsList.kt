package com.nornenix

/** The module's settings: refreshing the cached services. */
class NPSettingsList : NPReportList() {
    override fun entries(): IntArray = intArrayOf(R.string.nprefresh)
}
