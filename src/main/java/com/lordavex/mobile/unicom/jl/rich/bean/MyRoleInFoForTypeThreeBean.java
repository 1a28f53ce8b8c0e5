/*
 * Holds a response of CODE and MESSAGE strings plus one DATABean, which carries a role id, a role
 * name and a list of MENUGROUPINFOSBean entries, each a category id and a menu-group id. Every
 * setter stores the reference it is given and every getter returns it, so all fields stay null
 * until set and nothing is checked or converted.
 */
package com.lordavex.mobile.unicom.jl.rich.bean;

import java.io.Serializable;
import java.util.List;

public class MyRoleInFoForTypeThreeBean implements Serializable{
	private String CODE;
	private DATABean DATA;
	private String MESSAGE;

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String CODE) {
		this.CODE = CODE;
	}

	public DATABean getDATA() {
		return DATA;
	}

	public void setDATA(DATABean DATA) {
		this.DATA = DATA;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public void setMESSAGE(String MESSAGE) {
		this.MESSAGE = MESSAGE;
	}

	/**
	 * Static nested class, so it is created without an outer instance, and so is
	 * MENUGROUPINFOSBean.
	 */
	public static class DATABean implements Serializable{
		private String ROLEID;
		private String ROLENAME;
		private List<MENUGROUPINFOSBean> MENUGROUPINFOS;

		public String getROLEID() {
			return ROLEID;
		}

		public void setROLEID(String ROLEID) {
			this.ROLEID = ROLEID;
		}

		public String getROLENAME() {
			return ROLENAME;
		}

		public void setROLENAME(String ROLENAME) {
			this.ROLENAME = ROLENAME;
		}

		/**
		 * Returns the stored list itself, so adding or removing entries through it changes this
		 * bean; it is null until setMENUGROUPINFOS runs.
		 */
		public List<MENUGROUPINFOSBean> getMENUGROUPINFOS() {
			return MENUGROUPINFOS;
		}

		public void setMENUGROUPINFOS(List<MENUGROUPINFOSBean> MENUGROUPINFOS) {
			this.MENUGROUPINFOS = MENUGROUPINFOS;
		}

		public static class MENUGROUPINFOSBean implements Serializable {
			private String CATEGORY_ID;
			private String MENU_GROUP_ID;

			public String getCATEGORY_ID() {
				return CATEGORY_ID;
			}

			public void setCATEGORY_ID(String CATEGORY_ID) {
				this.CATEGORY_ID = CATEGORY_ID;
			}

			public String getMENU_GROUP_ID() {
				return MENU_GROUP_ID;
			}

			public void setMENU_GROUP_ID(String MENU_GROUP_ID) {
				this.MENU_GROUP_ID = MENU_GROUP_ID;
			}
		}
	}
}
