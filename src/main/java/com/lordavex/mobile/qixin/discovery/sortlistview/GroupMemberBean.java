package com.lordavex.mobile.qixin.discovery.sortlistview;

/**
 * 通讯录列表中的一项：联系人或部门（TYPE 为 "1" 是联系人，否则是部门）。
 * SortLetters 是分组字母（大写），PinyinComparator 与侧边栏按它排序和定位。
 */
public class GroupMemberBean {

	private String id;
	private String contactId;
	private String name;
	private String depart;
	private String duty;
	private String tele;
	private String imgUrl;
	private String type;
	/** 职位标记，"0" 显示领导标识 */
	private String POSITION;
	/** 显示数据拼音的首字母 */
	private String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getTele() {
		return tele;
	}

	public void setTele(String tele) {
		this.tele = tele;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPOSITION() {
		return POSITION;
	}

	public void setPOSITION(String POSITION) {
		this.POSITION = POSITION;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
