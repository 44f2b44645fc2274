/*
 * A tool entry made of an integer icon and a display name.
 */
package com.galrovio.rastar.data.ui

data class ToolsItem(val toolsIcon: Int, val toolsName: String)
