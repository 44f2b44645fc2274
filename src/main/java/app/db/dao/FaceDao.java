/*
 * Room data-access contract for Face rows: look up at most one row by its three key columns, or
 * insert a row that replaces any row with the same key.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.db.entity.Face;

@Dao
public interface FaceDao {
    @Query("SELECT * FROM Face WHERE userId = :userId AND location = :location AND faceId = :faceId LIMIT 1")
    Face findFace(long userId, int location, long faceId);
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFace(Face face);
}
