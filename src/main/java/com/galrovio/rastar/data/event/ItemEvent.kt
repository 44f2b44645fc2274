package com.galrovio.rastar.data.event

/** What changed on a post, comment or reply item. */
enum class ItemEvent { LIKE, COMMENT, COMMENT_DELETE, DELETE, FAVOR, CLEAN_POST, REPLY, REPLY_DELETE, MEDAL, PK_DATA }
