/*
 * Holds a user's name and department with a pinyin spelling and an index letter, and sorts users
 * by pinyin ignoring case, with '#' users after lettered ones and two '#' users compared by
 * pinyin.
 */
package com.velbevik.hais.mobile.activity.sideBar

class User(name: String?, departId: String?) : Comparable<User> {
    var name: String? = null
    var pinyin: String? = null
    var firstLetter: String? = null
    var departId: String?=null

    override fun compareTo(another: User): Int {
        if (firstLetter == "#" && another.firstLetter != "#") {
            return 1
        } else if (firstLetter != "#" && another.firstLetter == "#") {
            return -1
        } else {
            return this.pinyin!!.compareTo(another.pinyin!!, ignoreCase = true)
        }
    }

    init {
        this.name = name
        this.departId = departId
        pinyin = Cn2Spell.getPinYin(name!!)
        // The index letter is the first pinyin character in upper case, and anything outside A-Z
        // becomes '#'. A null name throws at the line above, and an empty pinyin makes substring
        // throw.
        firstLetter = pinyin!!.substring(0, 1).toUpperCase()
        if (!firstLetter!!.matches(("[A-Z]").toRegex())) {
            firstLetter = "#"
        }
    }
}
