package app.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import l.o.c.i_2;

@Entity
public final class PostDraft {
    /**
     * moduleId alone is the key, so each module holds at most one draft.
     */
    @PrimaryKey
    public int moduleId;
    public String title;
    public String content;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PostDraft)) {
            return false;
        }
        PostDraft postDraft = (PostDraft) obj;
        return this.moduleId == postDraft.moduleId && i_2.a((Object) this.title, (Object) postDraft.title) && i_2.a((Object) this.content, (Object) postDraft.content);
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0. Example: moduleId 1 with a null title and null content gives
        // (1*31+0)*31+0 = 961.
        return ((Integer.hashCode(this.moduleId) * 31) + (this.title != null ? this.title.hashCode() : 0)) * 31 + (this.content != null ? this.content.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "PostDraft(moduleId=" + this.moduleId + ", title=" + this.title + ", content=" + this.content + ')';
    }

    public PostDraft(int moduleId, String title, String content) {
        i_2.b(title, "title");
        i_2.b(content, "content");
        this.moduleId = moduleId;
        this.title = title;
        this.content = content;
    }

    public final String getContent() {
        return this.content;
    }

    public final int getModuleId() {
        return this.moduleId;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * The setters change a draft in place. Because hashCode covers title and content, changing
     * them while the draft is in a hash-based collection makes it unfindable there.
     */
    public final void setContent(String content) {
        i_2.b(content, "<set-?>");
        this.content = content;
    }

    public final void setTitle(String title) {
        i_2.b(title, "<set-?>");
        this.title = title;
    }
}
