/*
 * Orders `At` entries by their `getPingyin` text, ignoring case. A null pinyin on either side
 * throws `NullPointerException`.
 */
package com.galnorel.twisohu.utils;

import com.galnorel.twisohu.model.pojo.At;

import java.util.Comparator;

public class AtComparator implements Comparator<At> {

	@Override
	public int compare(At object1, At object2) {
		return object1.getPingyin().compareToIgnoreCase(object2.getPingyin());
	}
}
