/*
 * Declares the Retrofit calls for the token endpoint and the v2 project API. Each method returns
 * an unstarted Call that the caller executes or enqueues. The project calls take the whole
 * Authorization header value as given, so the caller builds it, token scheme included.
 */
package app.api;

import app.model.AuthToken;
import app.model.DetailResponse;
import app.model.Project;
import app.model.ProjectsOverview;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The cloud's OAuth token endpoint and its project API.
 */
public interface AuthService {

    /**
     * Password grant: the grant type, e-mail, password and client id go out as form fields, and
     * the reply maps to AuthToken.
     */
    @FormUrlEncoded
    @POST("oauth2/token/")
    Call<AuthToken> authenticationLogin(@Field("grant_type") String grantType,
                                        @Field("username") String email,
                                        @Field("password") String password,
                                        @Field("client_id") String clientId);

    /**
     * Refresh grant on the same endpoint, trading a refresh token for a new AuthToken.
     */
    @FormUrlEncoded
    @POST("oauth2/token/")
    Call<AuthToken> authenticationRefresh(@Field("grant_type") String grantType,
                                          @Field("client_id") String clientId,
                                          @Field("refresh_token") String refreshToken);

    /**
     * Creates a project from form fields, and the int id_file_source goes out as its decimal text.
     */
    @FormUrlEncoded
    @POST("api/v2/projects/")
    Call<Project> newProject(@Header("Authorization") String authorization,
                             @Field("name") String name,
                             @Field("id_file_source") int idFileSource,
                             @Field("processing_type") String processingType,
                             @Field("source") String source,
                             @Field("note") String note);

    @GET("api/v2/projects/")
    Call<ProjectsOverview> getProjectsOverview(@Header("Authorization") String authorization);

    @GET("api/v2/projects/{id}/")
    Call<Project> getProject(@Header("Authorization") String authorization, @Path("id") int id);

    @POST("api/v2/projects/{id}/start_processing/")
    Call<DetailResponse> startProcess(@Header("Authorization") String authorization, @Path("id") int id);
}
