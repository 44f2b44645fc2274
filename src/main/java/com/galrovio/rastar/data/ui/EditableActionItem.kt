/*
 * Pairs an integer icon with an EditableActionType, and each item starts unselected and enabled.
 */
package com.galrovio.rastar.data.ui

data class EditableActionItem(
    val icon: Int,
    val action: EditableActionType,
    var selected: Boolean = false,
    var enabled: Boolean = true
)
