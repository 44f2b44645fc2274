package com.galrovio.rastar.data.ui

/** Actions of the editor's action bar. */
enum class EditableActionType { PICK_PICTURE, AT_USER, TEXT_STYLE, TOPIC }
