/*
 * Exposes the bookmark list from the shared repository, fetched once when the view model is built.
 */
package com.symevo.aoboscanner.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.symevo.aoboscanner.ScanApplication;
import com.symevo.aoboscanner.entity.BookmarkEntity;
import com.symevo.aoboscanner.persistence.ApplicantRepository;

import java.util.List;

public class BookmarkViewModel extends AndroidViewModel {
	private final ApplicantRepository applicantRepository;
	private final LiveData<List<BookmarkEntity>> _bookmarkedApplicants;

	public BookmarkViewModel(@NonNull Application application) {
		super(application);
		applicantRepository = ((ScanApplication) application).getRepository();
		// Fetched here rather than in the getter, so repeated getBookmarkedApplicants calls return
		// the same LiveData instance and observers attached after a configuration change see the
		// same stream.
		_bookmarkedApplicants = applicantRepository.getBookmarks();
	}

	public LiveData<List<BookmarkEntity>> getBookmarkedApplicants() {
		return _bookmarkedApplicants;
	}
}
