/*
 * Shows one applicant's passport and ID card details in an editable form, in one of two modes
 * chosen from the launching intent. In scanner mode the form is filled from the last scan kept in
 * preferences through Passport and IDCard, and the user can save it as a new applicant or clear
 * it. In saved mode the record with the given id is observed from either the applicant table or
 * the bookmark table through ApplicantViewModel. Each write method reads the current form into a
 * fresh entity and hands it to ApplicantRepository on a new thread, and every button click then
 * leaves the screen.
 */
package com.symevo.aoboscanner;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.symevo.aoboscanner.entity.ApplicantEntity;
import com.symevo.aoboscanner.entity.BookmarkEntity;
import com.symevo.aoboscanner.persistence.ApplicantRepository;
import com.symevo.aoboscanner.viewmodel.ApplicantViewModel;
import com.symevo.camera.util.IDCard;
import com.symevo.camera.util.Passport;

import java.util.Date;

public class DetailActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Intent extra keys: ITEM_ID carries the row id and the two flags select the mode. Scanner
     * mode is checked first, so it wins when both flags are true.
     */
    public static final String ITEM_ID = "applicant_id";
    public static final String IS_FROM_SCANNER = "from_scanner";
    public static final String IS_FROM_BOOKMARK = "from_bookmark";

    private Toolbar toolbar;
    private RadioButton maleBtn, femaleBtn;
    private EditText surname, surnamePinyin, name, namePinyin, address, cardNo, passportNo;
    private EditText birthday, birthPlace, issuedDate, issuedPlace, expiryDate, authority;
    private EditText telephone, career;
    private EditText wechat, memo;
    private TextView readAgainBtn, clearBtn, saveBtn, returnListBtn, updateBtn, addBookmarkBtn;
    private LinearLayout scannerMenu, savedMenu;

    /**
     * Set only in scanner mode; both stay null when the screen opens a saved record.
     */
    private Passport passport;
    private IDCard idCard;
    /**
     * isBookmark and applicantID are set only in saved mode; isBookmark decides which table the
     * update and bookmark buttons write to.
     */
    private boolean isBookmark;
    private int applicantID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.detail_activity);

        toolbar = findViewById(R.id.comm_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.content);

        maleBtn = findViewById(R.id.gender_m);
        femaleBtn = findViewById(R.id.gender_f);
        surname = findViewById(R.id.surname);
        surnamePinyin = findViewById(R.id.surname_p);
        name = findViewById(R.id.name);
        namePinyin = findViewById(R.id.name_p);
        address = findViewById(R.id.address);
        cardNo = findViewById(R.id.id_card_no);
        passportNo = findViewById(R.id.passport_no);
        birthday = findViewById(R.id.birthday);
        birthPlace = findViewById(R.id.birth_place);
        issuedDate = findViewById(R.id.issued_day);
        issuedPlace = findViewById(R.id.issued_place);
        expiryDate = findViewById(R.id.expiry_date);
        authority = findViewById(R.id.authority);
        career = findViewById(R.id.career);
        telephone = findViewById(R.id.telephone);
        wechat = findViewById(R.id.we_chat);
        memo = findViewById(R.id.memo);

        readAgainBtn = findViewById(R.id.read_again_btn);
        readAgainBtn.setOnClickListener(this);
        clearBtn = findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(this);
        saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
        scannerMenu = findViewById(R.id.scanner_menu);
        savedMenu = findViewById(R.id.saved_menu);
        returnListBtn = findViewById(R.id.return_list);
        returnListBtn.setOnClickListener(this);
        updateBtn = findViewById(R.id.update_item);
        updateBtn.setOnClickListener(this);
        addBookmarkBtn = findViewById(R.id.bookmark_item);
        addBookmarkBtn.setOnClickListener(this);

        // Scanner mode shows the save, clear and read-again menu and hides the saved-record menu.
        // The form is filled once here, and telephone, career, WeChat and memo start empty because
        // neither scan object supplies them.
        if(getIntent().getBooleanExtra(IS_FROM_SCANNER, false)) {
            scannerMenu.setVisibility(View.VISIBLE);
            savedMenu.setVisibility(View.GONE);
            passport = new Passport();
            // Each scan object reads its stored values through the Application context.
            passport.loadMeFromPreferences(getApplication());
            idCard = new IDCard();
            idCard.loadMeFromPreferences(getApplication());
            // Anything Passport.isMale does not accept as male checks the female button.
            if(Passport.isMale(passport.getGender())) {
                maleBtn.setChecked(true);
            } else {
                femaleBtn.setChecked(true);
            }
            surname.setText(passport.getSurname());
            surnamePinyin.setText(passport.getSurnamePinyin());
            name.setText(passport.getName());
            namePinyin.setText(passport.getNamePinyin());
            passportNo.setText(passport.getPassportNo());

            birthday.setText(passport.getBirthdayStr());
            birthPlace.setText(passport.getBirthPlace());
            issuedDate.setText(passport.getIssuedDate());
            issuedPlace.setText(passport.getIssuedPlace());
            expiryDate.setText(passport.getExpiryDate());
            authority.setText(passport.getAuthority());

            // From IDCard
            address.setText(idCard.getAddress());
            cardNo.setText(idCard.getIDCardNo());

        } else {
            // Saved mode shows the return, update and bookmark menu instead.
            scannerMenu.setVisibility(View.GONE);
            savedMenu.setVisibility(View.VISIBLE);
            // A missing id extra falls back to 0.
            applicantID = getIntent().getIntExtra(ITEM_ID, 0);
            isBookmark = getIntent().getBooleanExtra(IS_FROM_BOOKMARK, false);
            ApplicantViewModel applicantViewModel = ViewModelProviders.of(this).get(ApplicantViewModel.class);
            if(!isBookmark) {
                LiveData<ApplicantEntity> applicantEntity = applicantViewModel.getApplicantEntityLiveData(applicantID);
                // The observer is bound to this activity's lifecycle. It fires when the data
                // arrives and again each time the stored row changes, overwriting any edits in the
                // form. A null value leaves the fields as they are.
                applicantEntity.observe(this, new Observer<ApplicantEntity>() {
                    @Override
                    public void onChanged(ApplicantEntity applicantEntity) {
                        if (applicantEntity != null) {
                            if (Passport.isMale(applicantEntity.getGender())) {
                                maleBtn.setChecked(true);
                            } else {
                                femaleBtn.setChecked(true);
                            }
                            surname.setText(applicantEntity.getSurname());
                            surnamePinyin.setText(applicantEntity.getSurnamePinyin());
                            name.setText(applicantEntity.getName());
                            namePinyin.setText(applicantEntity.getNamePinyin());
                            passportNo.setText(applicantEntity.getPassportNo());

                            birthday.setText(applicantEntity.getBirthdayStr());
                            birthPlace.setText(applicantEntity.getBirthPlace());
                            issuedDate.setText(applicantEntity.getIssuedDate());
                            issuedPlace.setText(applicantEntity.getIssuedPlace());
                            expiryDate.setText(applicantEntity.getExpiryDate());
                            authority.setText(applicantEntity.getAuthority());

                            address.setText(applicantEntity.getAddress());
                            cardNo.setText(applicantEntity.getIDCardNo());
                            telephone.setText(applicantEntity.getTelephone());
                            career.setText(applicantEntity.getCareer());
                            wechat.setText(applicantEntity.getWeChat());
                            memo.setText(applicantEntity.getMemo());
                        }
                    }
                });
            } else {
                // In bookmark mode the bookmark button is relabelled, because addToBookmark then
                // copies the bookmark into the applicant table instead.
                addBookmarkBtn.setText(R.string.add_applicant_list);
                LiveData<BookmarkEntity> bookmarkEntity = applicantViewModel.getBookmarkEntityLiveData(applicantID);
                bookmarkEntity.observe(this, new Observer<BookmarkEntity>() {
                    @Override
                    public void onChanged(BookmarkEntity bookmarkEntity) {
                        if (bookmarkEntity != null) {
                            if (Passport.isMale(bookmarkEntity.getGender())) {
                                maleBtn.setChecked(true);
                            } else {
                                femaleBtn.setChecked(true);
                            }
                            surname.setText(bookmarkEntity.getSurname());
                            surnamePinyin.setText(bookmarkEntity.getSurnamePinyin());
                            name.setText(bookmarkEntity.getName());
                            namePinyin.setText(bookmarkEntity.getNamePinyin());
                            passportNo.setText(bookmarkEntity.getPassportNo());

                            birthday.setText(bookmarkEntity.getBirthdayStr());
                            birthPlace.setText(bookmarkEntity.getBirthPlace());
                            issuedDate.setText(bookmarkEntity.getIssuedDate());
                            issuedPlace.setText(bookmarkEntity.getIssuedPlace());
                            expiryDate.setText(bookmarkEntity.getExpiryDate());
                            authority.setText(bookmarkEntity.getAuthority());

                            address.setText(bookmarkEntity.getAddress());
                            cardNo.setText(bookmarkEntity.getIDCardNo());
                            telephone.setText(bookmarkEntity.getTelephone());
                            career.setText(bookmarkEntity.getCareer());
                            wechat.setText(bookmarkEntity.getWeChat());
                            memo.setText(bookmarkEntity.getMemo());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // read_again_btn and return_list fall into default and do nothing but the back navigation
        // below.
        switch (v.getId()) {
            case R.id.save_btn:
                saveToDB();
                break;
            case R.id.clear_btn:
                clearApplicant();
                break;
            case R.id.update_item:
                updateApplicantEntity();
                break;
            case R.id.bookmark_item:
                addToBookmark();
                break;
            default:
                break;
        }
        // Runs after every click, so each action closes the screen right after starting its
        // background write, without waiting for it to finish.
        onBackPressed();
    }

    /**
     * Deletes the scan data kept in preferences for both documents. passport and idCard are set
     * only in scanner mode, whose menu holds the clear and save buttons.
     */
    private void clearApplicant() {
        idCard.clearMe(getApplication());
        passport.clearMe(getApplication());
    }

    /**
     * Builds a new applicant from the form, marked as not yet sent to the server and stamped with
     * the current time, and inserts it on a background thread. The id is left unset, and the row
     * id returned by the insert is only logged.
     */
    private void saveToDB() {
        final ApplicantEntity applicantEntity = new ApplicantEntity();

        applicantEntity.setAddress(address.getText().toString());
        applicantEntity.setIDCardNo(cardNo.getText().toString());
        applicantEntity.setAuthority(authority.getText().toString());
        applicantEntity.setBirthdayStr(birthday.getText().toString());
        applicantEntity.setBirthPlace(birthPlace.getText().toString());
        applicantEntity.setExpiryDate(expiryDate.getText().toString());
        applicantEntity.setGender(getGenderOfView());
        applicantEntity.setIssuedDate(issuedDate.getText().toString());
        applicantEntity.setIssuedPlace(issuedPlace.getText().toString());
        applicantEntity.setName(name.getText().toString());
        applicantEntity.setSurname(surname.getText().toString());
        applicantEntity.setSurnamePinyin(surnamePinyin.getText().toString());
        applicantEntity.setNamePinyin(namePinyin.getText().toString());
        applicantEntity.setPassportNo(passportNo.getText().toString());
        applicantEntity.setSendToServer(false);
        applicantEntity.setCreated(new Date());
        applicantEntity.setTelephone(telephone.getText().toString());
        applicantEntity.setCareer(career.getText().toString());
        applicantEntity.setWeChat(wechat.getText().toString());
        applicantEntity.setMemo(memo.getText().toString());

        // Captured as final so the anonymous Runnable can use it off the UI thread.
        final ApplicantRepository repository = ((ScanApplication)getApplication()).getRepository();

        new Thread(new Runnable() {
            @Override
            public void run() {
                long rowID = repository.addApplicant(applicantEntity);
                Log.i("Scanner add:", "" + rowID);
            }
        }).start();

        // The entity already holds the field text as Strings, so clearing the stored scan right
        // after starting the thread does not change what gets inserted.
        clearApplicant();
    }

    /**
     * Maps the radio buttons to the stored gender string. The male button yields the first label;
     * anything else, including neither button being checked, yields the second.
     */
    private String getGenderOfView() {
        if(maleBtn.isChecked()) {
            return "男";
        } else {
            return "女";
        }
    }

    /**
     * Builds a bookmark from the form and, depending on the mode, either inserts it as a new
     * bookmark or, when this screen was opened from a bookmark, converts it and inserts it as a
     * new applicant. Neither path sets an id, so the source record is left as it is.
     */
    private void addToBookmark() {
        final BookmarkEntity bookmarkEntity = new BookmarkEntity();

        bookmarkEntity.setAddress(address.getText().toString());
        bookmarkEntity.setIDCardNo(cardNo.getText().toString());
        bookmarkEntity.setAuthority(authority.getText().toString());
        bookmarkEntity.setBirthdayStr(birthday.getText().toString());
        bookmarkEntity.setBirthPlace(birthPlace.getText().toString());
        bookmarkEntity.setExpiryDate(expiryDate.getText().toString());
        bookmarkEntity.setGender(getGenderOfView());
        bookmarkEntity.setIssuedDate(issuedDate.getText().toString());
        bookmarkEntity.setIssuedPlace(issuedPlace.getText().toString());
        bookmarkEntity.setName(name.getText().toString());
        bookmarkEntity.setSurname(surname.getText().toString());
        bookmarkEntity.setSurnamePinyin(surnamePinyin.getText().toString());
        bookmarkEntity.setNamePinyin(namePinyin.getText().toString());
        bookmarkEntity.setPassportNo(passportNo.getText().toString());
        bookmarkEntity.setTelephone(telephone.getText().toString());
        bookmarkEntity.setCareer(career.getText().toString());
        bookmarkEntity.setWeChat(wechat.getText().toString());
        bookmarkEntity.setMemo(memo.getText().toString());

        bookmarkEntity.setCreated(new Date());

        final ApplicantRepository repository = ((ScanApplication)getApplication()).getRepository();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // isBookmark was fixed in onCreate before any click, and starting the thread makes
                // that value visible here.
                long rowID;
                if(isBookmark) {
                    ApplicantEntity targetEntity = copyFromBookmarkEntity(bookmarkEntity);
                    rowID = repository.addApplicant(targetEntity);
                } else {
                    rowID = repository.addBookmark(bookmarkEntity);
                }
                Log.i("ScannerBookmark add:", "" + rowID);
            }
        }).start();
    }

    /**
     * Writes the form back over the opened record. The entity carries applicantID so the update
     * targets that row, and its created time is reset to now.
     */
    private void updateApplicantEntity() {
        final ApplicantEntity applicantEntity = new ApplicantEntity();
        applicantEntity.setId(applicantID);
        applicantEntity.setAddress(address.getText().toString());
        applicantEntity.setIDCardNo(cardNo.getText().toString());
        applicantEntity.setAuthority(authority.getText().toString());
        applicantEntity.setBirthdayStr(birthday.getText().toString());
        applicantEntity.setBirthPlace(birthPlace.getText().toString());
        applicantEntity.setExpiryDate(expiryDate.getText().toString());
        applicantEntity.setGender(getGenderOfView());
        applicantEntity.setIssuedDate(issuedDate.getText().toString());
        applicantEntity.setIssuedPlace(issuedPlace.getText().toString());
        applicantEntity.setName(name.getText().toString());
        applicantEntity.setSurname(surname.getText().toString());
        applicantEntity.setSurnamePinyin(surnamePinyin.getText().toString());
        applicantEntity.setNamePinyin(namePinyin.getText().toString());
        applicantEntity.setPassportNo(passportNo.getText().toString());
        applicantEntity.setTelephone(telephone.getText().toString());
        applicantEntity.setCareer(career.getText().toString());
        applicantEntity.setWeChat(wechat.getText().toString());
        applicantEntity.setMemo(memo.getText().toString());
        applicantEntity.setCreated(new Date());
        final ApplicantRepository repository = ((ScanApplication)getApplication()).getRepository();

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(isBookmark) {
                    BookmarkEntity bookmarkEntity = copyFromApplicantEntity(applicantEntity);
                    // copyFromApplicantEntity drops the id, so it is restored from applicantID
                    // here; without it the bookmark update would not point at the opened row.
                    bookmarkEntity.setId(applicantEntity.getId());
                    repository.updateBookmark(bookmarkEntity);
                } else {
                    repository.updateApplicant(applicantEntity);
                }
                Log.i("ScannerApplicant update:","Started");
            }
        }).start();
    }


    /**
     * Copies the entity field by field into the other entity type. The id is not copied, and
     * created is set to the current time rather than taken from the source, so callers that target
     * an existing row must set the id themselves.
     */
    private BookmarkEntity copyFromApplicantEntity(ApplicantEntity entity) {
        BookmarkEntity result = new BookmarkEntity();
        result.setSurname(entity.getSurname());
        result.setSurnamePinyin(entity.getSurnamePinyin());
        result.setName(entity.getName());
        result.setNamePinyin(entity.getNamePinyin());
        result.setAddress(entity.getAddress());
        result.setIDCardNo(entity.getIDCardNo());
        result.setPassportNo(entity.getPassportNo());
        result.setBirthdayStr(entity.getBirthdayStr());
        result.setBirthPlace(entity.getBirthPlace());
        result.setAuthority(entity.getAuthority());
        result.setCareer(entity.getCareer());
        result.setIssuedDate(entity.getIssuedDate());
        result.setIssuedPlace(entity.getIssuedPlace());
        result.setExpiryDate(entity.getExpiryDate());
        result.setGender(entity.getGender());
        result.setTelephone(entity.getTelephone());
        result.setWeChat(entity.getWeChat());
        result.setMemo(entity.getMemo());
        result.setCreated(new Date());

        return result;
    }

    /**
     * Copies the same fields as copyFromApplicantEntity, in the other direction. It turns a
     * bookmark into a new applicant, and no id is set on the result.
     */
    private ApplicantEntity copyFromBookmarkEntity(BookmarkEntity entity) {
        ApplicantEntity result = new ApplicantEntity();
        result.setSurname(entity.getSurname());
        result.setSurnamePinyin(entity.getSurnamePinyin());
        result.setName(entity.getName());
        result.setNamePinyin(entity.getNamePinyin());
        result.setAddress(entity.getAddress());
        result.setIDCardNo(entity.getIDCardNo());
        result.setPassportNo(entity.getPassportNo());
        result.setBirthdayStr(entity.getBirthdayStr());
        result.setBirthPlace(entity.getBirthPlace());
        result.setAuthority(entity.getAuthority());
        result.setCareer(entity.getCareer());
        result.setIssuedDate(entity.getIssuedDate());
        result.setIssuedPlace(entity.getIssuedPlace());
        result.setExpiryDate(entity.getExpiryDate());
        result.setGender(entity.getGender());
        result.setTelephone(entity.getTelephone());
        result.setWeChat(entity.getWeChat());
        result.setMemo(entity.getMemo());
        result.setCreated(new Date());

        return result;
    }
}
