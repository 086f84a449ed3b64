/*
 * Declares the v3 Retrofit calls used around an upload: storage credentials for a project,
 * registration of the uploaded files, the current user and privacy settings, the confirmation mail
 * and analytics events. The List and JsonObject bodies go through the Retrofit instance's
 * converter, while the form-encoded calls send their fields as form text.
 */
package app.api;

import app.model.DetailResponse;
import app.model.InputRegistration;
import app.model.PrivacySetting;
import app.model.S3Credentials;
import app.model.User;

import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The cloud's v3 API: project inputs and upload credentials, the current user, and event tracking.
 */
public interface ProjectApi {

    /**
     * Registers uploaded files as inputs of the project, each given by its key in the upload storage.
     */
    @POST("api/v3/projects/{id}/inputs/")
    Call<InputRegistration> registerInputs(@Header("Authorization") String authorization,
                                           @Path("id") int projectId,
                                           @Body List<String> fileKeys);

    /**
     * Registers a single file, and the fileHash argument is sent as the file_key field.
     */
    @FormUrlEncoded
    @POST("api/v3/projects/{id}/extras/")
    Call<DetailResponse> registerExtraFile(@Header("Authorization") String authorization,
                                           @Path("id") int projectId,
                                           @Field("file_key") String fileHash);

    @POST("api/v3/track/")
    Call<DetailResponse> sendTrackEvent(@Header("Authorization") String authorization, @Body JsonObject event);

    /**
     * Takes the same event body as sendTrackEvent but sends no Authorization header, so it can be
     * called without a token.
     */
    @POST("api/v3/track/public/")
    Call<DetailResponse> sendPublicTrackEvent(@Body JsonObject event);

    /**
     * The path value is named fileId but fills the project id slot of the path.
     */
    @GET("api/v3/projects/{id}/s3_credentials/")
    Call<S3Credentials> getS3Credentials(@Header("Authorization") String authorization, @Path("id") int fileId);

    @GET("api/v3/users/me/")
    Call<User> getCurrentUser(@Header("Authorization") String authorization);

    /**
     * The reply is a JSON array, mapped to a list.
     */
    @GET("api/v3/users/me/privacy_settings/")
    Call<List<PrivacySetting>> retrieveCurrentUserPrivacySettings(@Header("Authorization") String authorization);

    @FormUrlEncoded
    @POST("api/v3/users/resend_confirmation/")
    Call<DetailResponse> resendVerificationEmail(@Header("Authorization") String authorization,
                                                 @Field("email") String email);
}
