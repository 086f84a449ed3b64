/*
 * Declares the cloud operations the app uses: login, token refresh and logout, project creation,
 * lookup and processing, input registration, upload credentials, user data, privacy settings,
 * confirmation emails and event tracking. LogoutListener is the callback registered through
 * setCloudCommunicatorListener; CloudCommunicatorImpl calls it when an authenticated call still
 * gets a 401 after one token refresh. setUseStaging selects the base URL that later requests use.
 */
package app.cloud;

import app.auth.ServerTimeoutException;
import app.auth.TokensNotFetchedError;
import app.model.AuthToken;
import app.model.DetailResponse;
import app.model.InputRegistration;
import app.model.PrivacySetting;
import app.model.Project;
import app.model.S3Credentials;
import app.model.User;

import com.google.gson.JsonObject;

import java.util.List;

public interface CloudCommunicator {
    public interface LogoutListener {
        public void onLogout();
    }

    void setCloudCommunicatorListener(LogoutListener listener);
    void setUseStaging(boolean useStaging);
    void resendConfirmationEmail(String email);
    void authenticationLogout();
    String authenticationLogin(String username, String password);
    String authenticationRefresh(String refreshToken);
    Project newProject(String name, int idFileSource, String note);
    Project findProject(int id);
    DetailResponse startProcess(int projectId) throws ServerTimeoutException;
    InputRegistration registerInput(int projectId, String fileHash);
    InputRegistration registerInputs(int projectId, List<String> pathList);
    AuthToken refreshAccessToken();
    String getToken();
    S3Credentials getS3Credentials(int projectId);
    User retrieveCurrentUser();
    List<PrivacySetting> retrieveCurrentUserPrivacySettings() throws TokensNotFetchedError;
    DetailResponse sendEvent(JsonObject jsonObject, Boolean eventSent);

}
