/*
 * Talks to the cloud backend through two Retrofit service proxies, built lazily on one OkHttp
 * setup and both pointed at the base URL chosen by mUseStaging. Login or refresh stores the token
 * pair in mTokensDTO, and each authenticated request reads it while the request is being built.
 * Most authenticated calls run as a CloudCallable through executeAndCloseIfNeeded, then
 * executeAndRefreshIfNeeded, then sendRequest. A 401 triggers one token refresh and one retry, and
 * a 401 that survives this notifies the logout listener. sendRequest maps HTTP failures to server
 * exception types.
 */
package app.cloud;

import app.android.AndroidHelper;
import app.api.ApiConfig;
import app.api.AuthService;
import app.api.ProjectApi;
import app.auth.ServerErrorLinkException;
import app.auth.ServerException;
import app.auth.ServerRequestException;
import app.auth.ServerResponseException;
import app.auth.ServerTimeoutException;
import app.auth.TokensNotFetchedError;
import app.auth.UiThreadNetworkError;
import app.model.AuthToken;
import app.model.DetailResponse;
import app.model.InputRegistration;
import app.model.PrivacySetting;
import app.model.Project;
import app.model.ProjectSummary;
import app.model.S3Credentials;
import app.model.User;

import com.google.gson.JsonObject;

import io.reactivex.Single;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CloudCommunicatorImpl implements CloudCommunicator {
    public static final Logger log = LoggerFactory.getLogger(CloudCommunicatorImpl.class);

    public LogoutListener mListener;
    public AuthService mCloudApiService;
    public ProjectApi mCloudApiV3Service;
    /**
     * Current token pair. Null means not logged in, so getFormattedAccessToken yields an empty
     * string and the refresh path gives up.
     */
    public AuthToken mTokensDTO;
    public boolean mUseStaging;
    public ApiConfig mConfiguration = new ApiConfig();

    public AndroidHelper mAndroidHelper = new AndroidHelper();
    /**
     * Separate locks guard the lazy creation of each service proxy, so two threads cannot both
     * build the same one.
     */
    public final Object mCloudApiServiceLock = new Object();
    public final Object mCloudApiV3ServiceLock = new Object();

    @Override
    public void authenticationLogout() {
        // Only clears the local tokens: no request is sent and the logout listener is not called.
        mTokensDTO = null;
    }

    /**
     * Builds a client with one-minute connect, write and read timeouts. A timeout surfaces as an
     * IOException, which sendRequest turns into a ServerException.
     */
    private OkHttpClient createOkHttpClient() {

        // Logging.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE means the interceptor writes nothing. Raise it here to log requests and
        // responses.
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.NONE;
        loggingInterceptor.setLevel(level);


        // Builder.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES) // connect timeout
                .writeTimeout(1, TimeUnit.MINUTES) // write timeout
                .readTimeout(1, TimeUnit.MINUTES) // read timeout
                .addInterceptor(loggingInterceptor);

        // The helper receives the builder last, so any changes it makes are applied on top of the
        // settings above.
        mAndroidHelper.patchHttpClientIfNecessary(builder);

        return builder.build();
    }

    private AuthService getCloudApisService() {
        synchronized (mCloudApiServiceLock) {
            // Built once per base URL. setUseStaging clears this field, so the next call rebuilds
            // the proxy against the newly chosen URL.
            if (mCloudApiService == null) {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(mConfiguration.getBaseUrl(mUseStaging))
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(createOkHttpClient())
                        .build();
                mCloudApiService = retrofit.create(AuthService.class);
            }
        }
        return mCloudApiService;
    }

    private ProjectApi getCloudApiV3Service() {
        synchronized (mCloudApiV3ServiceLock) {
            // Same lazy build as getCloudApisService, but for the ProjectApi interface.
            if (mCloudApiV3Service == null) {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(mConfiguration.getBaseUrl(mUseStaging))
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(createOkHttpClient())
                        .build();
                mCloudApiV3Service = retrofit.create(ProjectApi.class);
            }
        }
        return mCloudApiV3Service;
    }

    /**
     * Adds logout handling on top of the refresh-and-retry logic. A ServerResponseException that
     * escapes, whether from the retried call, from the token refresh itself or because no tokens
     * were held, notifies the logout listener and is rethrown unchanged.
     */
    private <T> T executeAndCloseIfNeeded(final CloudCallable<T> callable) {

        try {
            return executeAndRefreshIfNeeded(callable);
        } catch (final ServerResponseException ex) {
            logout();
            throw ex;
        }

    }

    /**
     * Runs the callable once, and on ServerResponseException refreshes the tokens and runs it a
     * second time. The retry sees the new token because each callable calls
     * getFormattedAccessToken while building its request, not beforehand. Example: an expired
     * access token gives a 401, authenticationRefresh replaces mTokensDTO, and the second call
     * sends the new header and returns its body.
     */
    private <T> T executeAndRefreshIfNeeded(final CloudCallable<T> callable) {

        try {
            return callable.call();
        } catch (final ServerResponseException ex) {
            log.warn("executeAndCloseIfNeeded - try refresh authentication");
            // Without a refresh token there is nothing to retry with, so the failure is rethrown
            // with the same message.
            if (mTokensDTO == null) {
                throw new ServerResponseException(ex.getMessage());
            }
            // This call is outside the inner try, so a failing refresh propagates straight to
            // executeAndCloseIfNeeded.
            authenticationRefresh(mTokensDTO.getRefreshToken());
            try {
                return callable.call();
            } catch (final ServerException ex2) {
                throw ex2;
            } catch (Exception t) {
                log.error("An unexpected Exception has been raised: " + t);
                return null;
            }
        } catch (final ServerException ex) {
            throw ex;
        }
    }

    private void logout() {
        if (mListener != null) {
            mListener.onLogout();
        }
    }

    @Override
    public void setCloudCommunicatorListener(LogoutListener listener) {
        mListener = listener;
    }

    @Override
    public void setUseStaging(boolean useStaging) {
        // Dropping both proxies forces them to be rebuilt with the newly selected base URL on next
        // use. The tokens are kept.
        mUseStaging = useStaging;
        mCloudApiService = null;
        mCloudApiV3Service = null;
    }

    private String getFormattedAccessToken() {
        // Produces the Authorization header value. For example, token type T and access token A
        // give "T A".
        return mTokensDTO != null ? mTokensDTO.getTokenType() + " " + mTokensDTO.getAccessToken() : "";
    }

    /**
     * Executes the provided call synchronously and returns the response body.
     *
     * @throws UiThreadNetworkError if this method is executed on the ui thread.
     * @throws ServerRequestException if server responds with status code 400.
     * @throws ServerResponseException if server responds with status code 401.
     * @throws ServerErrorLinkException if server responds with status code 403.
     * @throws ServerException if server responds with any other non-successful code.
     */
    private <T> T sendRequest(final Call<T> request) {

        // Checked before any I/O because execute() blocks. Callers must run these methods on a
        // background thread.
        if (mAndroidHelper.isMainThread()) {
            throw new UiThreadNetworkError();
        }

        try {
            final Response<T> response = request.execute();

            if (response.isSuccessful()) {
                return response.body();
            }

            // The body is parsed before the status switch. A non-empty error body that is not
            // valid JSON therefore raises ServerException even for a 401, and that failure skips
            // the refresh path.
            final JSONObject result = createJsonObjectFromResponseBody(
                    response.errorBody());

            // Example: a 403 with body {"detail":"d","link":"l"} throws ServerErrorLinkException
            // carrying "d" and "l".
            switch (response.code()) {
                case 401:
                    throw new ServerResponseException(
                            readJsonErrorPropertiesIfPossible(result));
                case 403:
                    throw new ServerErrorLinkException(
                            readJsonErrorPropertiesIfPossible(result),
                            readJsonPropertyOrEntireJsonOnFailure(result, "link"));
                case 400:
                    throw new ServerRequestException(
                            readJsonErrorPropertiesIfPossible(result));
                default:
                    throw new ServerException(
                            readJsonErrorPropertiesIfPossible(result));
            }
        } catch (final IOException e) {
            // Network failures and timeouts land here and are reported as a plain ServerException.
            log.error(e.toString());
            throw new ServerException(e.getMessage());
        }
    }

    public static JSONObject createJsonObjectFromResponseBody(final ResponseBody errorBody)
            throws ServerException, IOException {
        JSONObject jObjError = new JSONObject();
        try {
            // Content length is -1 when unknown, so both empty and unknown-length bodies yield an
            // empty object, which later renders as "{}".
            if (errorBody.contentLength() > 0) {
                jObjError = new JSONObject(errorBody.string());
            }
        } catch (final JSONException ex) {
            throw new ServerException(ex.getMessage());
        }
        return jObjError;
    }

    public static String readJsonErrorPropertiesIfPossible(final JSONObject jsonObject) {
        // Keys are checked in this order and the first one present wins. Example:
        // {"details":"x","detail":"y"} returns "y".
        final String[] properties = new String[]{"detail", "details", "error_description"};
        for (String property : properties) {
            if (!jsonObject.has(property)) {
                continue;
            }

            try {
                return jsonObject.getString(property);
            } catch (JSONException e) {
                // If the value cannot be read as a string, the search stops and the whole JSON
                // text is returned instead.
                break;
            }
        }
        return jsonObject.toString();
    }

    public static String readJsonPropertyOrEntireJsonOnFailure(JSONObject jObjError, String property) {
        try {
            // Falls back to the whole JSON text when the property is absent or unreadable, so a
            // 403 without "link" repeats the body.
            return jObjError.getString(property);
        } catch (JSONException e) {
            return jObjError.toString();
        }
    }

    /**
     * Check if the cloud is available.
     *
     * @return true if the cloud is available
     */
    public Single<Boolean> isCloudAvailable() {
        // The Single never signals an error: every outcome, failures included, is delivered as a
        // success value.
        return Single.create(e -> {
            try {
                // check if the cloud host resolves
                String serverUrl = "cloud-host.example";
                // Only checks that the name resolves through DNS. No connection to the host is
                // made.
                InetAddress address = InetAddress.getByName(serverUrl);
                e.onSuccess(!address.equals("")); // an InetAddress never equals a String, so this is true
            } catch (final UnknownHostException ex) {
                e.onSuccess(false);
            } catch (Exception ex) {
                log.error("Error reaching cloud-host.example. ", ex);
                e.onSuccess(false);
            }
        });
    }

    @Override
    public String authenticationLogin(final String email, final String password) {
        // Uses the password grant, and the response replaces any existing tokens. This call does
        // not go through the refresh path, so a 401 here is thrown directly.
        mTokensDTO = sendRequest(getCloudApisService().authenticationLogin(
                "password", email, password, mConfiguration.getClientId()));
        return mTokensDTO.getRefreshToken();
    }

    @Override
    public String authenticationRefresh(final String refreshToken) {
        // Overwrites mTokensDTO, so requests built after this use the new access token.
        mTokensDTO = sendRequest(getCloudApisService().authenticationRefresh(
                "refresh_token", mConfiguration.getClientId(), refreshToken));
        return mTokensDTO.getRefreshToken();
    }

    @Override
    public Project newProject(final String name, final int idFileSource, final String note) {
        // The fixed values after idFileSource are sent with every new project.
        return executeAndCloseIfNeeded(() ->
           sendRequest(
                   getCloudApisService().newProject(
                           getFormattedAccessToken(),
                           name,
                           idFileSource,
                           "full",
                           "android",
                           note
                    )
           )
        );
    }

    @Override
    public Project findProject(final int id) {
        return executeAndCloseIfNeeded(() -> {
            // The overview request and the detail request run inside one callable, so a 401 on
            // either one refreshes the tokens and reruns both.
            final Iterable<ProjectSummary> projectsOverview =
                    sendRequest(getCloudApisService().getProjectsOverview(getFormattedAccessToken()))
                            .getResults();

            // Linear scan. Only the first summary with a matching id is fetched in full, and null
            // is returned when none matches.
            for (ProjectSummary summary  : projectsOverview) {
                if (summary.getId() == id) {
                    final Project project = sendRequest(
                           getCloudApisService().getProject(
                                   getFormattedAccessToken(),
                                   summary.getId()
                           )
                    );
                    return project;
                }
            }
            return null;
        });
    }

    @Override
    public DetailResponse startProcess(final int projectId)
            throws ServerTimeoutException {
        // Any ServerException that reaches here is rethrown as ServerTimeoutException with the
        // same message.
        try {
            return executeAndCloseIfNeeded(
                    () -> sendRequest(
                            getCloudApisService().startProcess(
                                    getFormattedAccessToken(),
                                    projectId
                            )
                    )
            );
        } catch (ServerException ex) {
            throw new ServerTimeoutException(ex.getMessage());
        }
    }

    @Override
    public InputRegistration registerInput(final int projectId, final String fileHash) {
        // Delegates with a one-element list, so single and multiple registrations share one
        // request path.
        final ArrayList<String> fileHashes = new ArrayList<>();
        fileHashes.add(fileHash);
        return registerInputs(projectId, fileHashes);
    }

    @Override
    public InputRegistration registerInputs(int projectId, List<String> pathList) {
        return executeAndCloseIfNeeded(() -> sendRequest(
                getCloudApiV3Service().registerInputs(
                        getFormattedAccessToken(),
                        projectId,
                        pathList
                )
        ));
    }

    public DetailResponse registerExtraFile(int projectId, String fileHash) {
        return executeAndCloseIfNeeded(() -> sendRequest(
                getCloudApiV3Service().registerExtraFile(
                        getFormattedAccessToken(),
                        projectId,
                        fileHash
                )
        ));
    }

    @Override
    public AuthToken refreshAccessToken() {
        // Unlike executeAndRefreshIfNeeded, this reports missing tokens without going through the
        // logout handling.
        if (mTokensDTO == null) {
            throw new ServerResponseException("refresh key is null");
        }
        authenticationRefresh(mTokensDTO.getRefreshToken());
        // Returns the object just stored by authenticationRefresh, not the previous token pair.
        return mTokensDTO;
    }

    @Override
    public String getToken() {
        // The raw access token without the type prefix, or an empty string when logged out.
        return mTokensDTO != null ? mTokensDTO.getAccessToken() : "";
    }

    private Call<DetailResponse> sendTrackEvent(JsonObject body) {
        return getCloudApiV3Service().sendTrackEvent(
                getFormattedAccessToken(),
                body
        );
    }

    private Call<DetailResponse> sendPublicTrackEvent(JsonObject body) {
        return getCloudApiV3Service().sendPublicTrackEvent(body);
    }

    @Override
    public DetailResponse sendEvent(JsonObject jsonObject, Boolean eventSent) {
        // true sends an authenticated event and false sends the public one without a token. This
        // call bypasses the refresh and logout handling.
        final Call<DetailResponse> result = (eventSent) ? sendTrackEvent(
                jsonObject) : sendPublicTrackEvent(jsonObject);
        return sendRequest(result);
    }

    @Override
    public S3Credentials getS3Credentials(final int fileId) {
        return executeAndCloseIfNeeded(
                () -> sendRequest(
                        getCloudApiV3Service().getS3Credentials(
                                getFormattedAccessToken(),
                                fileId
                        )
                )
        );
    }

    @Override
    public User retrieveCurrentUser() {
        return executeAndCloseIfNeeded(
                () -> sendRequest(
                        getCloudApiV3Service().getCurrentUser(
                                getFormattedAccessToken()
                        )
                )
        );
    }

    @Override
    public List<PrivacySetting> retrieveCurrentUserPrivacySettings()
            throws TokensNotFetchedError {
        // Fails fast before any request when not logged in, instead of sending an empty
        // Authorization header.
        if (mTokensDTO == null) {
            throw new TokensNotFetchedError();
        }

        return executeAndCloseIfNeeded(
                () -> sendRequest(
                        getCloudApiV3Service().retrieveCurrentUserPrivacySettings(
                                getFormattedAccessToken()
                        )
                )
        );
    }

    @Override
    public void resendConfirmationEmail(final String email) {
        executeAndCloseIfNeeded(
                () -> {
                    sendRequest(
                            getCloudApiV3Service().resendVerificationEmail(
                                    getFormattedAccessToken(),
                                    email
                            )
                    );
                    // CloudCallable requires a return value, so the response is discarded and null
                    // is returned.
                    return null;
                }
        );
    }
}
