/*
 * Holds the applicant list and the local record count for list screens. Both LiveData objects are
 * fetched from the shared repository once, in the constructor, so every observer of this view
 * model shares the same two streams.
 */
package com.symevo.aoboscanner.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.symevo.aoboscanner.ScanApplication;
import com.symevo.aoboscanner.entity.ApplicantEntity;
import com.symevo.aoboscanner.persistence.ApplicantRepository;

import java.util.List;

public class ApplicantListViewModel extends AndroidViewModel {
	private final ApplicantRepository applicantRepository;
	private final LiveData<List<ApplicantEntity>> _observableApplicants;
	private final LiveData<Integer> _recordsInLocal;

	public ApplicantListViewModel(@NonNull Application application) {
		super(application);

		// The cast throws ClassCastException unless the application class is ScanApplication.
		applicantRepository = ((ScanApplication) application).getRepository();
		_observableApplicants = applicantRepository.getApplicantList();
		_recordsInLocal = applicantRepository.recordsInLocal();
	}

	public LiveData<List<ApplicantEntity>> getApplicants() {
		return _observableApplicants;
	}

	public LiveData<Integer> getRecordsInLocal() { return _recordsInLocal; }
}
