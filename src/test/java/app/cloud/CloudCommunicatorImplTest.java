/*
 * Runs CloudCommunicatorImpl against a CloudServer that is reset before each test and holds one
 * confirmed account. Each request goes through io, which runs it off the test thread because the
 * client throws when called on the main thread. The tokens the client keeps after sign-in are what
 * the refresh and logout cases then expire on the server.
 */
package app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.auth.ServerResponseException;
import app.auth.UiThreadNetworkError;

import cloud.CloudServer;

import com.synetec.pix4dmapper.start.CloudTest;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cloud client against the cloud stand-in: sign-in, a wrong password, and the 401 paths. */
@RunWith(RobolectricTestRunner.class)
public class CloudCommunicatorImplTest extends CloudTest {

    private static final String EMAIL = "pilot@example.com";
    private static final String PASSWORD = "secret";

    /**
     * JUnit builds a new test instance for each method, so every test starts with a fresh client
     * holding no tokens.
     */
    private final CloudCommunicatorImpl cloud = new CloudCommunicatorImpl();

    @Before
    public void confirmedAccount() {
        // Reset first so accounts and expired tokens from an earlier test do not carry over.
        CloudServer.reset();
        CloudServer.createAccount(EMAIL, PASSWORD, true);
    }

    /** The test runs on the main thread, where the client refuses network calls. */
    private static <T> T io(Callable<T> call) {
        // blockingGet rethrows the call's unchecked exception on the test thread, which is how
        // ServerResponseException reaches the catch blocks below; the 30 s timeout turns a hung
        // request into a failure.
        return Single.fromCallable(call).subscribeOn(Schedulers.io()).timeout(30, TimeUnit.SECONDS).blockingGet();
    }

    @Test
    public void signInGivesTokensAndTheCurrentUser() {
        assertFalse(io(() -> cloud.authenticationLogin(EMAIL, PASSWORD)).isEmpty());
        assertFalse(cloud.getToken().isEmpty());
        assertTrue(io(cloud::retrieveCurrentUser).isConfirmed());
    }

    @Test(expected = UiThreadNetworkError.class)
    public void noRequestFromTheMainThread() {
        cloud.authenticationLogin(EMAIL, PASSWORD);
    }

    @Test
    public void wrongPasswordIsUnauthorized() {
        try {
            io(() -> cloud.authenticationLogin(EMAIL, "wrong"));
            fail();
        } catch (ServerResponseException e) {
            assertEquals("Invalid credentials given.", e.getMessage());
        }
        // A refused sign-in stores no token.
        assertEquals("", cloud.getToken());
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheCallRepeated() {
        io(() -> cloud.authenticationLogin(EMAIL, PASSWORD));
        String expired = cloud.getToken();
        // Only the access token expires, so the call succeeds after a refresh and the stored token
        // differs from the old one.
        CloudServer.expireAccessTokens();

        assertTrue(io(cloud::retrieveCurrentUser).isConfirmed());
        assertNotEquals(expired, cloud.getToken());
    }

    @Test
    public void unauthorizedAfterTheRefreshLogsOut() {
        AtomicBoolean loggedOut = new AtomicBoolean();
        cloud.setCloudCommunicatorListener(() -> loggedOut.set(true));
        io(() -> cloud.authenticationLogin(EMAIL, PASSWORD));
        CloudServer.expireAccessTokens();
        // With the refresh token expired too, the refresh itself fails, so the call throws and the
        // listener is told to log out.
        CloudServer.expireRefreshTokens();

        try {
            io(cloud::retrieveCurrentUser);
            fail();
        } catch (ServerResponseException expected) {
            assertTrue(loggedOut.get());
        }
    }
}
