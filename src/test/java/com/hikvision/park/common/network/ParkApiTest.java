/*
 * Tests ParkApi's requests and error mapping against the Backend rule. login() runs the two-step
 * password login: it fetches a challenge, hashes the password with the challenge's salt and random
 * code, and sends it with the challenge's codeKey. The main test stores the returned token in
 * AppPrefs so later calls carry it, then shows that a refresh invalidates the old token. The other
 * tests show that a server refusal becomes an ApiException carrying the server's message, and that
 * an unreachable server becomes a NetworkException.
 */
package com.hikvision.park.common.network;

import static com.hikvision.park.testing.Backend.await;
import static com.hikvision.park.testing.Backend.awaitError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cloud.api.bean.response.RefreshTokenInfo;
import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.NetworkException;
import com.hikvision.common.util.EncryptionUtil;
import com.hikvision.park.common.api.bean.LoginResult;
import com.hikvision.park.common.api.bean.param.NickNameRequest;
import com.hikvision.park.common.api.bean.response.ChallengeCode;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ParkApiTest {

    /**
     * The account every request uses; the backend knows it, which is why the fetched info echoes
     * it back as the phone.
     */
    private static final String PHONE = "13919310001";

    @Rule
    public Backend backend = new Backend();

    private ParkApi api() {
        return ParkApi.getInstance(RuntimeEnvironment.getApplication());
    }

    /** challenge → key = sha256(sha256(password + salt) + randomCode), as LoginPresenter.submitSaltedLogin. */
    private LoginResult login(String password) {
        NickNameRequest challengeRequest = new NickNameRequest();
        challengeRequest.setAccount(PHONE);
        // The challenge supplies the salt, the random code and a codeKey; the codeKey is sent back
        // so the server can match the answer to this challenge.
        ChallengeCode challenge = await(api().fetchChallengeCode(challengeRequest));
        NickNameRequest request = new NickNameRequest();
        request.setAccount(PHONE);
        // The password is never sent as is: it is hashed with the salt, then hashed again with the
        // random code, so each login sends a different value.
        request.setPassword(EncryptionUtil.sha256Encrypt(
                EncryptionUtil.sha256Encrypt(password + challenge.getSalt()) + challenge.getRandomCode()));
        request.setCodeKey(challenge.getCodeKey());
        return await(api().loginWithPassword(request));
    }

    @Test
    public void passwordLoginThenLoginInfoThenRefreshRetiresOldToken() {
        LoginResult login = login("park2024");
        // Later requests take their token from AppPrefs, so it must be stored before
        // fetchLoginState is called.
        AppPrefs.setToken(RuntimeEnvironment.getApplication(), login.getToken());

        LoginResult info = await(api().fetchLoginState());
        assertEquals(PHONE, info.getPhone());
        assertEquals("兰州车主", info.getNickname());
        // getDriverId returns a Long, so the expected value is a Long too; a plain int would box
        // to Integer, and the two would never be equal.
        assertEquals(Long.valueOf(10001), info.getDriverId());

        NickNameRequest refresh = new NickNameRequest();
        refresh.setRefreshToken(login.getRefreshToken());
        RefreshTokenInfo renewed = await(api().refreshToken(refresh));
        assertNotEquals(login.getToken(), renewed.getToken());

        // The old token is still stored at this point, and the server refuses it with 401, so the
        // refresh retired it.
        Throwable refused = awaitError(api().fetchLoginState());
        assertEquals("401", ((ApiException) refused).getErrorCode());
        AppPrefs.setToken(RuntimeEnvironment.getApplication(), renewed.getToken());
        assertEquals(PHONE, await(api().fetchLoginState()).getPhone());
    }

    @Test
    public void wrongPasswordIsApiExceptionWithServerMessage() {
        // A refused call is thrown out of await, which is why assertThrows can catch it as an
        // ApiException.
        ApiException e = assertThrows(ApiException.class, () -> login("wrong2024"));
        assertEquals("账号或密码错误", e.getErrorMessage());
    }

    @Test
    public void noServerListeningIsNetworkException() throws Exception {
        int port;
        // Port 0 makes the system pick a free port; the socket is closed when the try ends, so
        // nothing listens there and connecting fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The API is pointed at that dead address before the request is made.
        Backend.useUrl("http://127.0.0.1:" + port + "/");
        NickNameRequest request = new NickNameRequest();
        request.setAccount(PHONE);
        assertTrue(awaitError(api().fetchChallengeCode(request)) instanceof NetworkException);
    }
}
