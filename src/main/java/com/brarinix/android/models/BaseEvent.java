/*
 * Parcelable base for events, whose identity is the event id alone. A whole event is parcelled as
 * one string from EventSerializer.serialize. A subclass's CREATOR must read that string back with
 * readString and EventSerializer.deserialize.
 */
package com.brarinix.android.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.brarinix.android.util.EventSerializer;

public abstract class BaseEvent implements Parcelable {
  @Keep private int mEventId;
  @Keep private String mEventType;

  public abstract String getTitle();

  public abstract String getImage();

  public abstract boolean hasPartialData();

  public int getEventId() {
    return mEventId;
  }

  public String getEventType() {
    return mEventType;
  }

  /**
   * Only mEventId is compared, so two events with the same id but different types are equal.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;

    if (o instanceof BaseEvent) {
      BaseEvent that = (BaseEvent) o;
      return this.mEventId == that.mEventId;
    }

    return false;
  }

  @Override public int hashCode() {
    // Returns the id, which matches equals: equal events always share a hash.
    return mEventId;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(EventSerializer.serialize(this));
  }
}
