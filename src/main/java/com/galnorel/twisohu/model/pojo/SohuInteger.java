/*
 * Wraps one int mark so it can be handled as BaseData; realEquals treats two instances as equal
 * only when their marks match.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * 
 * @category 继承BaseData继承Object，用于存int类型数据，并实现了比较方法
 * 
 * @see  BaseData
 * 
 */
public class SohuInteger extends BaseData {
	private int nMark;

	public void setMark(int nMark) {
		this.nMark = nMark;
	}

	public int getMark() {
		return nMark;
	}

	@Override
	public boolean realEquals(Object o) {
		boolean bRet = false;
		// Null or any non-SohuInteger gives false; marks 5 and 5 give true, and marks 5 and 6 give
		// false.
		if (o != null && o instanceof SohuInteger) {
			SohuInteger n = (SohuInteger) o;
			if (nMark == n.nMark) {
				bRet = true;
			}
		}
		return bRet;
	}

}
