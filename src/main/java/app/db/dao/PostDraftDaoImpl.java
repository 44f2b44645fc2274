/*
 * Implements the draft operations against a RoomDatabase. Inserts use an INSERT OR REPLACE adapter
 * and deletes use a reusable shared DELETE statement. Both run inside a transaction that commits
 * only when the statement finishes without throwing. Lookups bind the id into a pooled query and
 * map the first cursor row to a PostDraft, or return null. The cursor and query are released in a
 * finally block.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.entity.PostDraft;

public final class PostDraftDaoImpl implements PostDraftDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<PostDraft> __insertionAdapterOfPostDraft;
    /**
     * Compiled once and reused by deleteDraft; every acquire must be paired with a release in the
     * same call.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteDraft;

    public PostDraftDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfPostDraft = new EntityInsertionAdapter<PostDraft>(database) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                return "INSERT OR REPLACE INTO `PostDraft` (`moduleId`,`title`,`content`) VALUES (?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, PostDraft value) {
                // Columns are bound in createQuery order: moduleId, then title, then content.
                statement.bindLong(1, (long) value.getModuleId());
                // A null title or content is written as SQL NULL rather than passed to bindString.
                if (value.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getTitle());
                }
                if (value.getContent() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getContent());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<PostDraft>(database) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                return "DELETE FROM `PostDraft` WHERE `moduleId` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement statement, PostDraft value) {
                statement.bindLong(1, (long) value.getModuleId());
            }
        };
        new EntityDeletionOrUpdateAdapter<PostDraft>(database) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                return "UPDATE OR REPLACE `PostDraft` SET `moduleId` = ?,`title` = ?,`content` = ? WHERE `moduleId` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement statement, PostDraft value) {
                statement.bindLong(1, (long) value.getModuleId());
                if (value.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getTitle());
                }
                if (value.getContent() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getContent());
                }
                statement.bindLong(4, (long) value.getModuleId());
            }
        };
        // Statement behind deleteDraft; its single placeholder takes the moduleId.
        this.__preparedStmtOfDeleteDraft = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM PostDraft WHERE moduleId = ?";
            }
        };
    }

    @Override // app.db.dao.PostDraftDao
    public void insertDraft(PostDraft... drafts) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // All drafts in the array go in under one transaction: if any insert throws, the
            // commit flag is never set and none of them are kept. An empty array inserts nothing
            // and still commits.
            this.__insertionAdapterOfPostDraft.insert(drafts);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // app.db.dao.PostDraftDao
    public PostDraft findDraft(int id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PostDraft WHERE moduleId = ? LIMIT 1", 1);
        query.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        RoomDatabase database = this.__db;
        // Stays null when no row matches, so an unknown id yields null rather than an exception.
        PostDraft draft = null;
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int moduleIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "moduleId");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            // Only the first row is read; moduleId is the primary key, so at most one row can
            // match.
            if (cursor.moveToFirst()) {
                int moduleId = cursor.getInt(moduleIdIndex);
                String title = cursor.getString(titleIndex);
                String content = cursor.getString(contentIndex);
                draft = new PostDraft(moduleId, title, content);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return draft;
    }

    @Override // app.db.dao.PostDraftDao
    public void deleteDraft(int id) {
        this.__db.assertNotSuspendingTransaction();
        // The id is bound before the transaction begins, and the statement is held until it is
        // released in the finally block.
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteDraft.acquire();
        stmt.bindLong(1, (long) id);
        this.__db.beginTransaction();
        try {
            // Deletes the row with this moduleId; an id with no draft changes zero rows and raises
            // no error.
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Release comes after endTransaction and runs even on failure, which frees the shared
            // statement for the next call.
            this.__preparedStmtOfDeleteDraft.release(stmt);
        }
    }
}
