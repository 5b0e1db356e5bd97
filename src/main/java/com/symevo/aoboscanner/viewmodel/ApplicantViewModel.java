/*
 * Gives a detail screen a lookup of one applicant or bookmark by id and a way to save an edited
 * applicant. It also holds a lazily created validUser flag that callers set and observe.
 */
package com.symevo.aoboscanner.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.symevo.aoboscanner.ScanApplication;
import com.symevo.aoboscanner.entity.ApplicantEntity;
import com.symevo.aoboscanner.entity.BookmarkEntity;
import com.symevo.aoboscanner.persistence.ApplicantRepository;

public class ApplicantViewModel extends AndroidViewModel {
	private final ApplicantRepository applicantRepository;
	private MutableLiveData<Boolean> validUser;

	public ApplicantViewModel(@NonNull final Application application) {
		super(application);
		applicantRepository = ((ScanApplication) application).getRepository();
	}

	public LiveData<ApplicantEntity> getApplicantEntityLiveData(int _applicantId) {
		return applicantRepository.findApplicant(_applicantId);
	}

	/**
	 * Runs the update on the caller's thread through the repository.
	 */
	public void updateApplicantEntity(ApplicantEntity applicantEntity) {
		applicantRepository.updateApplicant(applicantEntity);
	}

	public LiveData<BookmarkEntity> getBookmarkEntityLiveData(int _bookmarkId) {
		return applicantRepository.findBookmark(_bookmarkId);
	}
	
	/**
	 * Created on the first call with no value, so observers receive nothing until some caller sets
	 * or posts one.
	 */
	public MutableLiveData<Boolean> getValidUser() {
		if (validUser == null) {
			validUser = new MutableLiveData<>();
		}
		return validUser;
	}
}
