/*
 * Calls the app's React Native modules directly, without a JavaScript runtime. DateConverter takes
 * an array of date strings and answers through a mocked Promise with an array of converted
 * strings, or with a rejection. ThemeModule's setTheme resolves its promise and is checked through
 * the preference it writes.
 */
package com.brarinix.android;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.brarinix.android.filesystem.PreferenceStore;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;
import java.util.TimeZone;

/**
 * Does the JavaScript host's part: a React context, promises, arrays, and Arguments.createArray,
 * whose native half has no Linux build.
 */
public class ReactModulesTest extends HostTest {

    /** An array from JavaScript; DynamicFromArray would need androidx's pools, which aren't here. */
    private static JavaOnlyArray fromJavaScript(String... values) {
        // An anonymous subclass makes getDynamic wrap the raw element from toArrayList in a
        // DynamicFromObject. A null value is pushed and read back as null.
        JavaOnlyArray array = new JavaOnlyArray() {
            @Override
            public Dynamic getDynamic(int index) {
                return new DynamicFromObject(toArrayList().get(index));
            }
        };
        for (String value : values) {
            array.pushString(value);
        }
        return array;
    }

    @Test
    public void dateConverterAndThemeModuleAnswerTheirPromises() {
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // The static mock lasts only for this block; it makes Arguments.createArray return a plain
        // JavaOnlyArray, so the resolved value can be compared by equals with JavaOnlyArray.of.
        try (MockedStatic<Arguments> arguments = Mockito.mockStatic(Arguments.class)) {
            arguments.when(Arguments::createArray).thenAnswer(invocation -> new JavaOnlyArray());
            DateConverter converter = new DateConverter(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

            Promise converted = mock(Promise.class);
            // With the default zone at Asia/Kolkata, five and a half hours ahead of UTC, 10:00:00
            // comes back as 15:30:00. So the input is read as UTC and written out in the device
            // zone, and a null element stays null.
            converter.convert(fromJavaScript("2024-01-01 10:00:00", null), converted);
            verify(converted).resolve(JavaOnlyArray.of("2024-01-01 15:30:00", null));

            Promise rejected = mock(Promise.class);
            // Text that does not match the date pattern rejects the promise with a ParseException
            // instead of resolving it.
            converter.convert(fromJavaScript("next Tuesday"), rejected);
            verify(rejected).reject(any(ParseException.class));
        } finally {
            TimeZone.setDefault(deviceZone);
        }

        Promise themed = mock(Promise.class);
        new ThemeModule().setTheme("dark", themed);
        verify(themed).resolve(null);
        // The theme name is kept in PreferenceStore under the key theme.
        assertEquals("dark", PreferenceStore.preferences.getString("theme", null));
    }
}
