/*
 * Parcelable creator for DataEntity, where the framework's createFromParcel and newArray hand
 * their work to createEntity and createEntityArray.
 */
package com.tencent.tmsecurelite.commom;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

class DataEntityCreator
  implements Parcelable.Creator<DataEntity>
{
  public DataEntity createEntity(Parcel parcel)
  {
    try
    {
      // A JSONException from the DataEntity constructor is printed, and the method then returns
      // null, so callers of createFromParcel must handle a null entity.
      DataEntity entity = new DataEntity(parcel);
      return entity;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public DataEntity[] createEntityArray(int size)
  {
    // Every slot of the new array is null until the framework fills it.
    return new DataEntity[size];
  }

  @Override
  public DataEntity createFromParcel(Parcel parcel)
  {
    return createEntity(parcel);
  }

  @Override
  public DataEntity[] newArray(int size)
  {
    return createEntityArray(size);
  }
}
