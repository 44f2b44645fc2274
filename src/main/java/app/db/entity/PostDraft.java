/*
 * Room row holding a post draft's title and content per moduleId, with value equality over all
 * three fields. Kotlin runtime checks keep title and content non-null when they are passed in.
 * Both can be replaced through setters, while moduleId is public but has no setter.
 */
package app.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.Intrinsics;

@Entity
public final class PostDraft {
    /**
     * Primary key; PostDraftDao uses it to look up, replace on insert, and delete a draft.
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
        // Intrinsics.areEqual compares the strings by equals, with null equal only to null.
        return this.moduleId == postDraft.moduleId && Intrinsics.areEqual(this.title, postDraft.title) && Intrinsics.areEqual(this.content, postDraft.content);
    }

    @Override
    public int hashCode() {
        // A null field contributes 0; for example, moduleId 1, title "a" (hash 97) and content "b"
        // (hash 98) give (1*31+97)*31+98 = 4066.
        return ((Integer.hashCode(this.moduleId) * 31) + (this.title != null ? this.title.hashCode() : 0)) * 31 + (this.content != null ? this.content.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "PostDraft(moduleId=" + this.moduleId + ", title=" + this.title + ", content=" + this.content + ')';
    }

    public PostDraft(int moduleId, String title, String content) {
        // Both text arguments must be non-null; a null makes the Kotlin runtime check throw before
        // any field is assigned.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(content, "content");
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

    public final void setContent(String content) {
        // Same non-null rule as the constructor; "<set-?>" is the parameter name reported in the
        // exception message.
        Intrinsics.checkNotNullParameter(content, "<set-?>");
        this.content = content;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }
}
