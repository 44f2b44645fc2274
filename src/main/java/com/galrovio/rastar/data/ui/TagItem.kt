/*
 * A selectable tag with id and name; checked changes in place.
 */
package com.galrovio.rastar.data.ui

data class TagItem(val id: Int, val name: String, var checked: Boolean = false)
