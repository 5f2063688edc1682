/*
 * Integration tests for the OAuth endpoints under /web/os/oauth/, run on the full Spring context
 * through MockMvc. They need Redis on localhost:6379. seedRedis first writes the client settings
 * hash and one session, and the tests then call authorize, token and userInfo against that data. A
 * last test captures what OauthConfigCon.main prints.
 */
package cn.com.qj.bff.controller.os;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

import redis.clients.jedis.Jedis;

@SpringBootTest
@AutoConfigureMockMvc
class OauthConfigConTest {
    private static final String URL = "/web/os/oauth/";
    @Autowired
    private MockMvc mockMvc;

    @BeforeAll
    static void seedRedis() {
        try (Jedis jedis = new Jedis("localhost", 6379)) {
            // Client id, secret and registered redirect URI are fields of one hash. Authorize and
            // token are expected to check requests against these values.
            jedis.hset("DdFalgSetting-key", Map.of("00000000-hsreport-clientId", "test-client",
                    "00000000-hsreport-clientSecret", "test-secret", "00000000-hsreport-redirectUri", "http://report/cb"));
            // The session expires after 600 seconds, and its JSON matches the UserSession fields.
            jedis.setex("test-token", 600, "{\"userName\":\"alice\",\"ticketTokenid\":\"tick-1\"}");
        }
    }

    @Test
    void authorizeThenTokenTradesTheCodeForTheUsersToken() throws Exception {
        // The redirect URI already has a query (?x=1), so the code must be appended with & rather
        // than ?.
        String location = mockMvc.perform(get(URL + "authorize.json").cookie(new Cookie("token", "test-token"))
                .param("client_id", "test-client").param("redirect_uri", "http://report/cb?x=1"))
                .andReturn().getResponse().getRedirectedUrl();
        // The code is 32 lowercase hex characters.
        assertThat(location).matches("http://report/cb\\?x=1&code=[0-9a-f]{32}");
        // Adding 5 skips past "code=" to the code value.
        String code = location.substring(location.indexOf("code=") + 5);
        // The Basic credential the token endpoint should accept for the seeded client.
        String basic = "Basic dGVzdC1jbGllbnQ6dGVzdC1zZWNyZXQ=";
        // Strict JSON match: access_token is the session's ticketTokenid and expires_in is 86400,
        // with no other fields allowed.
        mockMvc.perform(get(URL + "token.json").param("code", code).header("Authorization", basic))
                .andExpect(content().json("{'access_token':'tick-1','expires_in':86400}", true));
        // A valid code sent with the wrong credential is refused with this message.
        mockMvc.perform(get(URL + "token.json").param("code", code).header("Authorization", "Basic d3Jvbmc="))
                .andExpect(content().string("秘钥id和校验校验错误"));
        // A code that was never issued is refused.
        mockMvc.perform(get(URL + "token.json").param("code", "unknown").header("Authorization", basic))
                .andExpect(content().string("auth_code错误"));
        // Without an Authorization header the request counts as missing a parameter.
        mockMvc.perform(get(URL + "token.json").param("code", code)).andExpect(content().string("缺少参数"));
        // Both a wrong client id and a redirect to another host fall back to the registered URI,
        // with no code attached.
        for (String[] bad : new String[][] {{"other", "http://report/cb?x=1"}, {"test-client", "http://evil/cb?x=1"}}) {
            mockMvc.perform(get(URL + "authorize.json").cookie(new Cookie("token", "test-token"))
                    .param("client_id", bad[0]).param("redirect_uri", bad[1])).andExpect(redirectedUrl("http://report/cb"));
        }
    }

    @Test
    void userInfoTellsTheTokensUserOrRefusesWithoutToken() throws Exception {
        // The token is sent as a parameter here. The tenantCode header fills both tenant keys, and
        // userName becomes sys.loginName.
        mockMvc.perform(get(URL + "userInfo.json").param("token", "test-token")
                .header("tenantCode", "T1").header("memberCode", "M1").header("channelCode", "C1"))
                .andExpect(content().json("{'token':'test-token','sys.loginName':'alice','sys.tenant_code':'T1',"
                        + "'qj.tenant_code':'T1','member_code':'M1','dis_channel':'C1'}", true));
        // With neither a token parameter nor a cookie, userInfo refuses with this message.
        mockMvc.perform(get(URL + "userInfo.json")).andExpect(content().string("token为空"));
    }

    @Test
    void mainPrintsACodeAndTheSampleBasicHeader() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The finally block restores System.out even if main throws, so later output is not lost.
        System.setOut(new PrintStream(printed));
        try {
            OauthConfigCon.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // \R matches any line break, so the split works with both Windows and Unix line endings.
        String[] lines = printed.toString().split("\\R");
        // The first printed line is an authorization code in the same format the authorize
        // endpoint issues.
        assertThat(lines[0]).matches("[0-9a-f]{32}");
        // Some line of the output must be exactly this sample Basic header.
        assertThat(lines).contains("Basic WU9VUl9DTElFTlRfSUQ6WU9VUl9DTElFTlRfU0VDUkVU");
    }
}
