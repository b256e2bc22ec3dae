/*
 * Exposes one promise-based call to JavaScript that turns an array of "yyyy-MM-dd HH:mm:ss"
 * strings, read as UTC, into the same pattern in the device's default time zone. The constructor
 * builds two formatters with one shared pattern: one parses in UTC and the other prints in local
 * time. Nulls keep their index, and the first string that fails to parse rejects the promise.
 */
package com.brarinix.android;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateConverter extends ReactContextBaseJavaModule {
  private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

  private final SimpleDateFormat mUtcFormat;
  private final SimpleDateFormat mLocalFormat;

  DateConverter(ReactApplicationContext context) {
    super(context);

    // Locale.US fixes the digits and parsing rules whatever the device's language setting.
    mUtcFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
    mUtcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    mLocalFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
    mLocalFormat.setTimeZone(TimeZone.getDefault());
  }

  @ReactMethod
  public void convert(ReadableArray utcArray, Promise promise) {
    try {
      WritableArray localArray = Arguments.createArray();
      for (int i = 0; i < utcArray.size(); i++) {
        Dynamic utc = utcArray.getDynamic(i);

        if (utc.isNull()) {
          localArray.pushNull();
          continue;
        }

        String dateString = utc.asString();
        Date date = mUtcFormat.parse(dateString);
        // With a default zone of UTC+2, an input time of 23:30:00 prints as 01:30:00, with the
        // date moved one day forward.
        localArray.pushString(mLocalFormat.format(date));
      }
      promise.resolve(localArray);
    } catch (ParseException e) {
      promise.reject(e);
    }
  }

  @Override
  public String getName() {
    return "DateConverter";
  }
}
