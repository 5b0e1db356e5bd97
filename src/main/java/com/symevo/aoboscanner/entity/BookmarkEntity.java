package com.symevo.aoboscanner.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * A bookmarked applicant in table "bookmark". The columns are those of ApplicantEntity without
 * send_to_server, since a bookmark is never uploaded.
 */
@Entity(tableName = "bookmark")
public class BookmarkEntity {
	/**
	 * With autoGenerate, an id of 0 on insert makes Room assign the next row id. A nonzero id is
	 * stored as given.
	 */
	@PrimaryKey(autoGenerate = true)
	private int id;
	private String surname;
	private String name;
	@ColumnInfo(name = "surname_pinyin")
	private String surnamePinyin;
	@ColumnInfo(name = "name_pinyin")
	private String namePinyin;
	private String gender;
	/**
	 * The birthday is kept as a plain string in column "birthday". Nothing here parses it or
	 * checks its format.
	 */
	@ColumnInfo(name = "birthday")
	private String birthdayStr;
	@ColumnInfo(name = "birth_place")
	private String birthPlace;
	private String address;
	@ColumnInfo(name = "issued_date")
	private String issuedDate;
	@ColumnInfo(name = "issued_place")
	private String issuedPlace;
	@ColumnInfo(name = "expiry_date")
	private String expiryDate;
	private String authority;
	@ColumnInfo(name = "id_card_no")
	private String IDCardNo;
	@ColumnInfo(name = "passport_no")
	private String passportNo;
	private String career;
	@ColumnInfo(name = "we_chat")
	private String weChat;
	/**
	 * Room cannot store Date by itself, so the database must register a type converter for this
	 * field.
	 */
	private Date created;
	private String telephone;
	private String memo;

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSurnamePinyin(String surnamePinyin) {
		this.surnamePinyin = surnamePinyin;
	}

	public void setNamePinyin(String namePinyin) {
		this.namePinyin = namePinyin;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setIDCardNo(String IDCardNo) {
		this.IDCardNo = IDCardNo;
	}

	public String getBirthdayStr() {
		return birthdayStr;
	}

	public void setBirthdayStr(String birthdayStr) {
		this.birthdayStr = birthdayStr;
	}

	public void setIssuedDate(String issuedDate) {
		this.issuedDate = issuedDate;
	}

	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}

	public void setIssuedPlace(String issuedPlace) {
		this.issuedPlace = issuedPlace;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public void setPassportNo(String passportNo) {
		this.passportNo = passportNo;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public void setWeChat(String weChat) {
		this.weChat = weChat;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGender() {
		return gender;
	}

	public int getId() {
		return id;
	}

	public String getSurname() {
		return surname;
	}

	public String getName() {
		return name;
	}

	public String getSurnamePinyin() {
		return surnamePinyin;
	}

	public String getNamePinyin() {
		return namePinyin;
	}

	public String getAddress() {
		return address;
	}

	public String getIDCardNo() {
		return IDCardNo;
	}

	public String getIssuedDate() {
		return issuedDate;
	}

	public String getBirthPlace() {
		return birthPlace;
	}

	public String getIssuedPlace() {
		return issuedPlace;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public String getAuthority() {
		return authority;
	}

	public String getPassportNo() {
		return passportNo;
	}

	public String getCareer() {
		return career;
	}

	public String getWeChat() {
		return weChat;
	}

	public Date getCreated() {
		return created;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getMemo() {
		return memo;
	}
}
