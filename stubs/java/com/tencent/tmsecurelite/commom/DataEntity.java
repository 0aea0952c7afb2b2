package com.tencent.tmsecurelite.commom;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the tencent security SDK's data entity: a JSONObject built from the parcel's string. */
public class DataEntity extends JSONObject {
	public DataEntity(Parcel parcel) throws JSONException {
		super(parcel.readString());
	}
}
