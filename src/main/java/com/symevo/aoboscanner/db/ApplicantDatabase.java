/*
 * Provides one process-wide Room database holding the applicant and bookmark tables at schema
 * version 2, with Date fields stored through DateConverter. Callers get each DAO from the abstract
 * accessors, which the concrete database class implements.
 */
package com.symevo.aoboscanner.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.symevo.aoboscanner.dao.ApplicantDao;
import com.symevo.aoboscanner.dao.BookmarkDao;
import com.symevo.aoboscanner.entity.ApplicantEntity;
import com.symevo.aoboscanner.entity.BookmarkEntity;

@Database(entities = {ApplicantEntity.class, BookmarkEntity.class}, version = 2, exportSchema = false)
@TypeConverters({DateConverter.class})
public abstract class ApplicantDatabase extends RoomDatabase{

    private static final String DB_NAME = "applicant_db";
    // The field is volatile so the double-checked lock in getInstance hands other threads a fully
    // built database.
    private static volatile ApplicantDatabase instance;

    // The database is built on the application context, so it does not hold an Activity; later
    // calls ignore the argument and return the same instance.
    public static ApplicantDatabase getInstance(Context context){
        if(instance == null){
            synchronized (ApplicantDatabase.class){
                if(instance == null){
                    // No migration from the version 1 schema is kept, so an older database is
                    // dropped and created again instead of failing to open.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            ApplicantDatabase.class, DB_NAME).fallbackToDestructiveMigration().build();
                }
            }
        }
        return instance;
    }

    public abstract ApplicantDao applicantDao();
    public abstract BookmarkDao bookmarkDao();
}
