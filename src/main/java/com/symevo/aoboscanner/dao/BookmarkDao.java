/*
 * Room data-access interface for the bookmark table, exposing the newest-first list and single
 * rows as LiveData beside blocking insert, update and delete calls.
 */
package com.symevo.aoboscanner.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.symevo.aoboscanner.entity.BookmarkEntity;

import java.util.List;

@Dao
public interface BookmarkDao {

    @Query("Select * from bookmark ORDER BY created DESC")
    public LiveData<List<BookmarkEntity>> bookmarkList();


    /**
     * Emits null while no row has this id.
     */
    @Query("SELECT * FROM bookmark WHERE id= :id")
    public LiveData<BookmarkEntity> findBookmark(int id);

    @Update
    public void updateBookmark(BookmarkEntity bookmarkEntity);


    /**
     * Returns the row id of the inserted bookmark.
     */
    @Insert
    public long addBookmark(BookmarkEntity bookmarkEntity);

    @Query("DELETE FROM bookmark")
    public void deleteAll();

    @Query("DELETE FROM bookmark WHERE id= :id")
    public void deleteBookmark(int id);
}
