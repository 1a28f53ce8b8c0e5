/*
 * Orders members by sort letters, placing "@" first and "#" last; other letter strings are
 * compared lexicographically, and equal strings compare as 0.
 */
package com.lordavex.mobile.qixin.discovery.sortlistview;

import java.util.Comparator;

public class PinyinComparator implements Comparator<GroupMemberBean> {

	public int compare(GroupMemberBean o1, GroupMemberBean o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
