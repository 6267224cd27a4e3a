package com.nornenix.adpter

/** Told the amount options checked in a bill's option list. */
interface npcheckedlist {
    fun run(selectedStrings: ArrayList<String>)
}
