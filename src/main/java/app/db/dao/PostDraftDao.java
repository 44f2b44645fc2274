/*
 * Room data-access contract for drafts keyed by moduleId: delete by id, fetch at most one by id,
 * and insert any number, replacing drafts that have equal ids.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.db.entity.PostDraft;

@Dao
public interface PostDraftDao {
    @Query("DELETE FROM PostDraft WHERE moduleId = :id")
    void deleteDraft(int id);
    @Query("SELECT * FROM PostDraft WHERE moduleId = :id LIMIT 1")
    PostDraft findDraft(int id);
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDraft(PostDraft... drafts);
}
