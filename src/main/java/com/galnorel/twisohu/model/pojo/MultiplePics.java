/*
 * Holds one picture entry (a remark plus small, middle and source picture strings) and sends it
 * between Android components as a single JSON string. writeToParcel turns the object into JSON
 * with Gson and writes that one string. CREATOR calls the private Parcel constructor, which reads
 * the string back, parses it into a temporary instance and copies the four fields. Because the
 * class also implements Serializable, Java serialization stores the fields directly without going
 * through JSON.
 */
package com.galnorel.twisohu.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnorel.twisohu.utils.SLog;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MultiplePics implements Serializable,Parcelable {
	private String remark;
	private String smallPic;
	private String middlePic;
	private String sourcePic;
	/**
	 * Holds the JSON last written to or read from a parcel; both writeToParcel and the Parcel
	 * constructor assign it.
	 */
	@Expose(deserialize = false, serialize = false)
	private String storeMultiplePics;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSmallPic() {
		return smallPic;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	public String getMiddlePic() {
		return middlePic;
	}

	public void setMiddlePic(String middlePic) {
		this.middlePic = middlePic;
	}

	public String getSourcePic() {
		return sourcePic;
	}

	public void setSourcePic(String sourcePic) {
		this.sourcePic = sourcePic;
	}

	@Override
	public String toString() {
		return "MultiplePics [remark=" + remark + ", smallPic=" + smallPic
				+ ", middlePic=" + middlePic + ", sourcePic=" + sourcePic + "]";
	}

	private static final long serialVersionUID = 4103876934841115580L;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any field Gson serializes is carried across the parcel; storeMultiplePics itself is
		// cleared first so the previous JSON is not carried inside the new one.
		storeMultiplePics = null;
		storeMultiplePics = storeMultiplePics();
		dest.writeString(storeMultiplePics);
	}
	
	public static final Parcelable.Creator<MultiplePics> CREATOR = new Parcelable.Creator<MultiplePics>() {
		public MultiplePics createFromParcel(Parcel in) {
			return new MultiplePics(in);
		}

		public MultiplePics[] newArray(int size) {
			return new MultiplePics[size];
		}
	};

	public MultiplePics(){};
	
	/**
	 * Builds JSON from the fields Gson reads on this instance and logs it through SLog before
	 * returning it.
	 */
	private String storeMultiplePics(){
		Gson gs=new Gson();
		String json=gs.toJson(this);
		SLog.i(SLog.getTraceInfo()+"json-->"+json);
		return json;
	}

	/**
	 * Reads exactly the one string that writeToParcel wrote, so the two must stay in step. Remark
	 * and the picture fields come from the parsed copy, not straight from the parcel.
	 */
	private MultiplePics(Parcel in) {
		storeMultiplePics = in.readString();
		Gson g = new Gson();
		MultiplePics m = g.fromJson(storeMultiplePics, MultiplePics.class);

		this.remark = m.getRemark();
		this.smallPic = m.getSmallPic();
		this.middlePic = m.getMiddlePic();
		this.sourcePic = m.getSourcePic();
	}
}
