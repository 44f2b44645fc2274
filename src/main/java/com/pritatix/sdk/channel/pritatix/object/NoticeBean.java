/*
 * Plain holder for a notice, with game, id, title, content and link, each public and also
 * reachable through getters and setters.
 */
package com.pritatix.sdk.channel.pritatix.object;

import com.pritatix.sdk.util.ObjectUtil;

public class NoticeBean {

    public String game;
    public String noticeId;
    public String content;
    public String link;
    public String title;

    public String getGame() {
        return game;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Renders the fields as JSON through ObjectUtil, so logging or concatenating a NoticeBean
        // shows its data instead of an identity string.
        return ObjectUtil.obj2Json(this);
    }
}
