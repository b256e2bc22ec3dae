package com.brarinix.android.networking;

import com.brarinix.android.models.BaseEvent;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Every path starts with "/", so Retrofit resolves it against the host of the base URL and drops
 * any base path. getPlayStorePage takes an absolute URL instead.
 */
public interface HobiApi {
    @FormUrlEncoded
    @POST("/users")
    Call<AuthResponse> authenticate(@Field("gcm_key") String token,
                                    @Query("api_token") String authKey,
                                    @Query("platform") String platform,
                                    @Query("timezone") String timeZone);

    /**
     * Retrofit omits null form fields, so callers can send just the GCM key or just the time zone.
     */
    @FormUrlEncoded
    @PUT("/users")
    Call<BasicResponse> updateUser(@Field("gcm_key") String token, @Field("timezone") String timeZone);

    @FormUrlEncoded
    @POST("/reminders")
    Call<BasicResponse> registerReminder(@Field("event_id") int eventId);

    @DELETE("/reminders/{event_id}")
    Call<BasicResponse> deleteReminder(@Path("event_id") int eventId);

    @GET
    Call<ResponseBody> getPlayStorePage(@Url String url);

    @GET("/events")
    Call<List<BaseEvent>> getEvents(@Query("page") int page);

    @GET("/events/{event_id}")
    Call<BaseEvent> getEventDetails(@Path("event_id") int eventId);

    @FormUrlEncoded
    @POST("/feedback")
    Call<BasicResponse> sendFeedback(@Field("feedback") String feedback);

    @GET("/events/search")
    Call<List<BaseEvent>> searchEvents(@Query("query") String query);

    @GET("/reminders")
    Call<List<BaseEvent>> getMyReminders();

    @FormUrlEncoded
    @POST("/users/auth/google")
    Call<AuthResponse> authenticateWithGoogle(@Field("id_token") String idToken);
}
