/*
 * Immutable Room row recording a face per user, location and faceId together with a time value.
 * Value equality and hashing cover all four fields.
 */
package app.db.entity;

import androidx.room.Entity;

/**
 * The composite key excludes time, so two Faces that differ only in time map to one table row,
 * while equals still treats them as different.
 */
@Entity(primaryKeys = {"location", "faceId", "userId"})
public final class Face {
    public final long userId;
    public final int location;
    public final long faceId;
    public final long time;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Face)) {
            return false;
        }
        Face face = (Face) obj;
        return this.userId == face.userId && this.location == face.location && this.faceId == face.faceId && this.time == face.time;
    }

    @Override
    public int hashCode() {
        // Combines the four field hashes with multiplier 31; for Face(1, 2, 3, 4) it yields
        // ((1*31+2)*31+3)*31+4 = 31810.
        return (((((Long.hashCode(this.userId) * 31) + Integer.hashCode(this.location)) * 31) + Long.hashCode(this.faceId)) * 31) + Long.hashCode(this.time);
    }

    @Override
    public String toString() {
        return "Face(userId=" + this.userId + ", location=" + this.location + ", faceId=" + this.faceId + ", time=" + this.time + ')';
    }

    public Face(long userId, int location, long faceId, long time) {
        this.userId = userId;
        this.location = location;
        this.faceId = faceId;
        this.time = time;
    }

    public final long getFaceId() {
        return this.faceId;
    }

    public final int getLocation() {
        return this.location;
    }

    public final long getTime() {
        return this.time;
    }

    public final long getUserId() {
        return this.userId;
    }
}
