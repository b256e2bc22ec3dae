package com.brarinix.android.util;

import com.brarinix.android.models.BaseEvent;
import com.brarinix.android.models.TvShow;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.Locale;

/**
 * The JSON form of events, shared with ApiClient. Field names drop their m prefix and are
 * lower_case_with_underscores; release dates travel as UTC "yyyy-MM-dd HH:mm:ss" and are read into
 * the device's zone.
 */
public class EventSerializer {
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

    public static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(field -> field.getName().replaceFirst("^m(?=[A-Z])", "")
                    .replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.US))
            .registerTypeAdapter(ZonedDateTime.class, (JsonSerializer<ZonedDateTime>) (date, type, context) ->
                    new JsonPrimitive(date.withZoneSameInstant(ZoneOffset.UTC).format(DATE_FORMAT)))
            .registerTypeAdapter(ZonedDateTime.class, (JsonDeserializer<ZonedDateTime>) (json, type, context) ->
                    LocalDateTime.parse(json.getAsString(), DATE_FORMAT).atZone(ZoneOffset.UTC)
                            .withZoneSameInstant(ZoneId.systemDefault()))
            // Every event the backend sends is a TV show, whose event_type is "tv_show".
            .registerTypeAdapter(BaseEvent.class, (JsonDeserializer<BaseEvent>) (json, type, context) ->
                    "tv_show".equals(json.getAsJsonObject().get("event_type").getAsString())
                            ? context.<TvShow>deserialize(json, TvShow.class) : null)
            .create();

    public static String serialize(BaseEvent event) {
        return GSON.toJson(event);
    }

    public static BaseEvent deserialize(String json) {
        return GSON.fromJson(json, BaseEvent.class);
    }
}
