/*
 * Single shared access point to the applicant and bookmark tables. It takes both DAOs from the
 * ApplicantDatabase once and forwards each call to one DAO method without changing arguments or
 * results. Methods returning LiveData give observable queries; the rest return plain values or
 * void and run on the caller's thread.
 */
package com.symevo.aoboscanner.persistence;

import androidx.lifecycle.LiveData;

import com.symevo.aoboscanner.dao.ApplicantDao;
import com.symevo.aoboscanner.dao.BookmarkDao;
import com.symevo.aoboscanner.db.ApplicantDatabase;
import com.symevo.aoboscanner.entity.ApplicantEntity;
import com.symevo.aoboscanner.entity.BookmarkEntity;

import java.util.List;

public class ApplicantRepository {
	private static ApplicantRepository instance;
	private ApplicantDao applicantDao;
	private BookmarkDao bookmarkDao;

	private ApplicantRepository(final ApplicantDatabase _db) {
		applicantDao = _db.applicantDao();
		bookmarkDao = _db.bookmarkDao();
	}

	/**
	 * Double-checked locking creates the instance once. The database argument is used only on that
	 * first call and ignored afterwards, so every later caller shares the first database's DAOs.
	 */
	public static ApplicantRepository getInstance(final ApplicantDatabase database) {
		if (instance == null) {
			synchronized (ApplicantRepository.class) {
				if (instance == null) {
					instance = new ApplicantRepository(database);
				}
			}
		}
		return instance;
	}

	public LiveData<List<ApplicantEntity>> getApplicantList() {
		return applicantDao.applicantList();
	}

	public LiveData<ApplicantEntity> findApplicant(int _id) {
		return applicantDao.findApplicant(_id);
	}

	public LiveData<Integer> recordsInLocal() {
		return applicantDao.recordsInLocal();
	}

	public void updateApplicant(ApplicantEntity applicantEntity) {
		applicantDao.updateApplicant(applicantEntity);
	}

	public int updateApplicants(List<ApplicantEntity> list) {
		return applicantDao.updateApplicants(list);
	}

	/**
	 * Returns a plain List, so the query runs now and the result does not update later.
	 */
	public List<ApplicantEntity> applicantsNotInServer() {
		return applicantDao.applicantsNotInServer();
	}

	public long addApplicant(ApplicantEntity _applicantEntity) {
		return applicantDao.addApplicant(_applicantEntity);
	}

	/**
	 * Clears only applicant rows; bookmarks are cleared separately through clearBookmark.
	 */
	public void clearApplicants() {
		applicantDao.deleteAll();
	}

	public void deleteApplicant(int _applicantId) {
		applicantDao.deleteApplicant(_applicantId);
	}

	public LiveData<List<BookmarkEntity>> getBookmarks() {
		return bookmarkDao.bookmarkList();
	}

	public LiveData<BookmarkEntity> findBookmark(int _bookmarkId) {
		return bookmarkDao.findBookmark(_bookmarkId);
	}

	public long addBookmark(BookmarkEntity _bookmarkEntity) {
		return bookmarkDao.addBookmark(_bookmarkEntity);
	}

	public void clearBookmark() {
		bookmarkDao.deleteAll();
	}

	public void deleteBookmark(int _bookmarkId) {
		bookmarkDao.deleteBookmark(_bookmarkId);
	}

	public void updateBookmark(BookmarkEntity bookmarkEntity) {
		bookmarkDao.updateBookmark(bookmarkEntity);
	}
}
