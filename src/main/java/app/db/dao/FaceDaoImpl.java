/*
 * Implements the Face lookup and insert against a RoomDatabase with fixed SQL. Inserts go through
 * a prepared INSERT OR REPLACE adapter inside a transaction. Lookups bind the three key values
 * into a pooled query and read the first cursor row into a new Face. The cursor and query are
 * freed afterwards, even when reading throws.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.entity.Face;

public final class FaceDaoImpl implements FaceDao {
    /**
     * Database used by both methods; each method first checks that it is not being called from
     * inside a suspending transaction.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<Face> __insertionAdapterOfFace;

    public FaceDaoImpl(RoomDatabase database) {
        this.__db = database;
        // Binds the four Face fields in the same order as the column list in createQuery, so
        // indices 1 to 4 must stay aligned with userId, location, faceId, time.
        this.__insertionAdapterOfFace = new EntityInsertionAdapter<Face>(database) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                // OR REPLACE means a row whose location, faceId and userId already exist is
                // swapped for the new one, so a newer time overwrites the stored one.
                return "INSERT OR REPLACE INTO `Face` (`userId`,`location`,`faceId`,`time`) VALUES (?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, Face value) {
                statement.bindLong(1, value.getUserId());
                statement.bindLong(2, (long) value.getLocation());
                statement.bindLong(3, value.getFaceId());
                statement.bindLong(4, value.getTime());
            }
        };
    }

    @Override // app.db.dao.FaceDao
    public void insertFace(Face face) {
        this.__db.assertNotSuspendingTransaction();
        // The commit flag is set only after insert returns, so an exception leaves it unset and
        // endTransaction in finally rolls the insert back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfFace.insert(face);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // app.db.dao.FaceDao
    public Face findFace(long userId, int location, long faceId) {
        // Pooled query with three placeholders, filled as userId, location, faceId; the count
        // passed must match the number of ? marks.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Face WHERE userId = ? AND location = ? AND faceId = ? LIMIT 1",
                3);
        query.bindLong(1, userId);
        query.bindLong(2, location);
        query.bindLong(3, faceId);
        this.__db.assertNotSuspendingTransaction();
        // false requests the cursor without copying it, and null passes no cancellation signal;
        // the cursor must be closed below.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        Face face;
        try {
            // Indices are looked up by column name, so reading does not depend on the column order
            // of SELECT *; a missing column throws.
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            int locationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location");
            int faceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "faceId");
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            // With LIMIT 1 this is the only row; when nothing matches, moveToFirst is false and
            // the method returns null instead of throwing.
            if (cursor.moveToFirst()) {
                long rowUserId = cursor.getLong(userIdIndex);
                int rowLocation = cursor.getInt(locationIndex);
                long rowFaceId = cursor.getLong(faceIdIndex);
                long rowTime = cursor.getLong(timeIndex);
                face = new Face(rowUserId, rowLocation, rowFaceId, rowTime);
            } else {
                face = null;
            }
        } finally {
            // Runs even if reading throws, closing the cursor and returning the query object to
            // Room's pool; the query must not be used after release.
            cursor.close();
            query.release();
        }
        return face;
    }
}
