/*
 * Wraps one String mark as BaseData. realEquals compares the marks with String.equals, so "a" and
 * a separate "a" instance count as equal.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * @category 继承BaseData继承Object，用于存String类型数据，并实现了比较方法
 * 
 * @see  BaseData
 * 
 */
public class SohuString extends BaseData {
	private String nMark;

	public void setMark(String nMark) {
		this.nMark = nMark;
	}

	public String getMark() {
		return nMark;
	}

	@Override
	public boolean realEquals(Object o) {
		boolean bRet = false;
		if (o != null && o instanceof SohuString) {
			SohuString n = (SohuString) o;
			if (nMark.equals(n.nMark)) {
				bRet = true;
			}
		}
		return bRet;
	}

}
