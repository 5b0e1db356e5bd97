/*
 * Room data-access interface for the applicants table, pairing LiveData reads that Room re-emits
 * when the table changes with blocking queries, updates, inserts and deletes.
 */
package com.symevo.aoboscanner.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.symevo.aoboscanner.entity.ApplicantEntity;

import java.util.List;

@Dao
public interface ApplicantDao {

    @Query("Select * from applicants ORDER BY created DESC")
    public LiveData<List<ApplicantEntity>> applicantList();

    /**
     * Counts rows still flagged send_to_server = 0, giving an observable tally of records held
     * only locally.
     */
    @Query("Select count(send_to_server) from applicants WHERE send_to_server = 0")
    public LiveData<Integer> recordsInLocal();

    /**
     * Returns a plain list, oldest first, so unsent rows can be handled in creation order.
     */
    @Query("Select * from applicants WHERE send_to_server = 0 ORDER BY created")
    public List<ApplicantEntity>  applicantsNotInServer();

    @Query("SELECT * FROM applicants WHERE id= :id")
    public LiveData<ApplicantEntity> findApplicant(int id);

    @Update
    public void updateApplicant(ApplicantEntity applicantEntity);

    /**
     * Returns how many of the given rows matched by primary key and were updated.
     */
    @Update
    public int  updateApplicants(List<ApplicantEntity> applicantEntity);

    /**
     * Returns the row id of the inserted applicant.
     */
    @Insert
    public long addApplicant(ApplicantEntity applicantEntity);

    @Query("DELETE FROM applicants")
    public void deleteAll();

    @Query("DELETE FROM applicants WHERE id= :id")
    public void deleteApplicant(int id);
}
