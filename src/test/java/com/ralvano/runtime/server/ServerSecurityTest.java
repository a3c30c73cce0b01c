/*
 * Starts one server from a temporary workspace before all tests, drives it over HTTP with Basic
 * and Bearer headers, and stops it afterwards. The setup registers two permissions (reader 11,
 * admin 12), a login service whose Authenticated output is just its Password input, a token
 * service that grants user "tess" permission 11, echo services guarded by auth type and permission
 * ids, two static access tokens and one OAuth2 client. All tests share that running server and its
 * log, so they run in @Order. Counts of log lines show that cached credentials skip the login and
 * token services. The lock-out test runs last because its failed logins block the client address.
 */
package com.ralvano.runtime.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.ralvano.TestWorkspace;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.data.SlpText;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.security.SlpPermission;
import com.ralvano.schemagen.component.AuthType;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.security.AccessToken;
import com.ralvano.schemagen.security.OAuth2Client;
import com.ralvano.schemagen.server.OAuth2Auth;
import com.ralvano.support.ExpiringEntry;
import com.ralvano.support.StringObfuscator;

/** Security of `Slurp start`: BASIC login service, access tokens, the OAuth2 implicit grant, permissions, lock-out. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerSecurityTest {

    /**
     * Redirect URI registered for the OAuth2 client; each token_request names it, and every grant
     * redirect is expected to start with it.
     */
    static final String CALLBACK = "http://127.0.0.1/cb";
    /**
     * Shared by all tests; set in startServer and used by get and logCount for the port and the
     * log directory.
     */
    static TestWorkspace ws;

    @BeforeAll
    static void startServer() throws Exception {
        ws = new TestWorkspace(Files.createTempDirectory("security").toFile());
        SlpConfig config = TestWorkspace.newConfig();
        SlpPermission reader = new SlpPermission();
        reader.setId(11);
        reader.setName("reader");
        config.getPermissions().add(reader);
        SlpPermission admin = new SlpPermission();
        admin.setId(12);
        admin.setName("admin");
        config.getPermissions().add(admin);

        // login service: Authenticated = Password ("true"/"false"), every user holds "reader"
        SlpService login = TestWorkspace.addService(config, "login");
        login.findInputOperation().getInputContainer().getFields().add(TestWorkspace.field("Username", FieldType.TEXT));
        SlpDataField password = TestWorkspace.field("Password", FieldType.TEXT);
        // Lets the text sent as Password be converted when it is mapped onto the BOOLEAN
        // Authenticated output below, so "true" authenticates and "false" does not.
        password.setTypeConvertable(true);
        login.findInputOperation().getInputContainer().getFields().add(password);
        login.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Authenticated", FieldType.BOOLEAN));
        login.findOutputOperation().getOutput().getFields().add(optional("UserId", FieldType.INTEGER, false));
        // Optional text list whose default "reader" is returned for every login, so any
        // authenticated user holds permission 11, which guarded and bearer require.
        SlpDataField permissions = optional("Permissions", FieldType.TEXT, true);
        permissions.setDefaultValue(new SlpText("reader"));
        login.findOutputOperation().getOutput().getFields().add(permissions);
        TestWorkspace.map(login, "Password", "Authenticated");
        // Runs the login service for BASIC requests and caches its answer with TTL 300, so a
        // repeated request with the same credentials inside that window does not run login again.
        config.getServerConfig().getClientAuth().setAuthServiceId(login.getId());
        config.getServerConfig().getClientAuth().setCached(true);
        config.getServerConfig().getClientAuth().setCacheTTL(300);

        // token service: answers every lookup with the credentials of user "tess" holding "reader"
        SlpService token = TestWorkspace.addService(config, "token");
        token.findInputOperation().getInputContainer().getFields().add(TestWorkspace.field("GetToken", FieldType.BOOLEAN));
        token.findInputOperation().getInputContainer().getFields().add(TestWorkspace.field("AccessToken", FieldType.TEXT));
        token.findInputOperation().getInputContainer().getFields().add(optional("Credentials", FieldType.TEXT, false));
        token.findInputOperation().getInputContainer().getFields().add(optional("Expiry", FieldType.DATE_TIME, false));
        SlpDataField credentials = optional("Credentials", FieldType.TEXT, false);
        // Default Credentials is a serialized ExpiringEntry for "tess" with permission list [11],
        // so each token lookup yields a user who may call bearer.
        credentials.setDefaultValue(new SlpText(new ExpiringEntry("tess", 7, List.of(11L), 0).serialize()));
        token.findOutputOperation().getOutput().getFields().add(credentials);
        token.findOutputOperation().getOutput().getFields().add(optional("Expiry", FieldType.DATE_TIME, false));
        config.getServerConfig().setOAuth2Auth(new OAuth2Auth());
        config.getServerConfig().getOAuth2Auth().setOAuth2TokenServiceId(token.getId());
        config.getServerConfig().getOAuth2Auth().setCached(true);
        config.getServerConfig().getOAuth2Auth().setCacheTTL(300);

        TestWorkspace.addEchoService(config, "basic").setAuthType(AuthType.BASIC);
        SlpService guarded = TestWorkspace.addEchoService(config, "guarded");
        guarded.setAuthType(AuthType.BASIC);
        guarded.getPermissionIds().add(11L);
        SlpService adminOnly = TestWorkspace.addEchoService(config, "admin");
        adminOnly.setAuthType(AuthType.BASIC);
        // Requires permission 12, which login never returns, so test 2 expects this service to be
        // refused.
        adminOnly.getPermissionIds().add(12L);
        SlpService bearer = TestWorkspace.addEchoService(config, "bearer");
        bearer.setAuthType(AuthType.ACCESS_TOKEN);
        bearer.getPermissionIds().add(11L);

        // Token 42 carries permission 11 and token 43 carries none; test 3 uses them to show that
        // token permissions are checked.
        config.getAccessTokens().add(accessToken(42, 11L));
        config.getAccessTokens().add(accessToken(43));
        OAuth2Client client = new OAuth2Client();
        client.setId(5);
        client.setClientId("app");
        client.setRedirectUri(CALLBACK);
        client.setExpires(3600);
        config.getOAuth2Clients().add(client);

        ws.write(config);
        // Appended after ws.write because APPEND without CREATE needs the properties file to exist
        // already.
        Files.writeString(new File(ws.dir, "slurp.properties").toPath(), "logLevel=4\n", StandardOpenOption.APPEND);
        ws.start();
    }

    @AfterAll
    static void stopServer() throws Exception {
        // kill runs in finally so the server process is ended even when stop fails the assertion.
        try {
            assertTrue(ws.stop());
        } finally {
            ws.kill();
        }
    }

    /**
     * Builds a non-required field; a non-list field gets null rather than false for its list flag.
     */
    static SlpDataField optional(String name, FieldType type, boolean list) {
        SlpDataField field = TestWorkspace.field(name, type);
        field.setRequired(false);
        field.setList(list ? true : null);
        return field;
    }

    /**
     * With no permission arguments the token gets an empty permission list, as token 43 does.
     */
    static AccessToken accessToken(long id, Long... permissions) {
        AccessToken token = new AccessToken();
        token.setId(id);
        token.setName("t" + id);
        token.getPermissions().addAll(List.of(permissions));
        return token;
    }

    /**
     * Example: basic("reader", "true") sends "Basic " plus the Base64 of the UTF-8 bytes of
     * "reader:true".
     */
    static String basic(String user, String password) {
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    static String bearer(long id) throws Exception {
        return "Bearer " + StringObfuscator.encrypt(Long.toString(id), StringObfuscator.cipherAlgorithm, false);
    }

    /** GET with an Authorization header (none if null); answers status, Location or body. */
    static String[] get(String path, String authorization) throws Exception {
        // Redirects are not followed, so a 302 from the OAuth2 grant keeps its Location header for
        // the test to inspect.
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + ws.port + path).openConnection();
        con.setInstanceFollowRedirects(false);
        if (authorization != null) {
            con.setRequestProperty("Authorization", authorization);
        }
        int status = con.getResponseCode();
        // Status 400 and above is read from the error stream; when a stream is null the body is
        // "".
        InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
        String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        // The third slot holds the WWW-Authenticate challenge on 401 and Location otherwise; it is
        // null when the header is absent.
        String header = status == 401 ? con.getHeaderField("WWW-Authenticate") : con.getHeaderField("Location");
        return new String[] {Integer.toString(status), body, header};
    }

    static long logCount(String text) throws Exception {
        // Splitting with limit -1 keeps trailing empty pieces, so a match at the very end still
        // counts. Example: "xAyA" split on "A" gives 3 pieces, and the result is 2. The text is
        // used as a regular expression.
        return Files.readString(new File(ws.dir, "logs/slurpLog-0.txt").toPath()).split(text, -1).length - 1;
    }

    @Test
    @Order(1)
    void basicAuthRunsTheLoginServiceOnceWhileCached() throws Exception {
        // Without credentials the server answers 401 with a Basic challenge.
        String[] r = get("/basic.json?Name=Al", null);
        assertEquals("401", r[0]);
        assertTrue(r[2].startsWith("Basic"), r[2]);
        // Password "false" maps to Authenticated false, so access is refused.
        assertEquals("401", get("/basic.json?Name=Al", basic("reader", "false"))[0]);
        r = get("/basic.json?Name=Al", basic("reader", "true"));
        assertEquals("{\"Greeting\":\"Al\"}", r[1]);
        // Same credentials with a new Name hit the cache, so the login log line appears once, not
        // twice.
        assertEquals("{\"Greeting\":\"Bo\"}", get("/basic.json?Name=Bo", basic("reader", "true"))[1]);
        assertEquals(1, logCount("permitted access to user: reader"));
    }

    @Test
    @Order(2)
    void permissionsOfTheUserGuardTheService() throws Exception {
        assertEquals("{\"Greeting\":\"Al\"}", get("/guarded.json?Name=Al", basic("reader", "true"))[1]);
        String[] r = get("/admin.json?Name=Al", basic("reader", "true"));
        // A missing permission is reported as status 500 whose body names the permission, not as
        // 401.
        assertEquals("500", r[0]);
        assertTrue(r[1].contains("missing permission 'admin'"), r[1]);
    }

    @Test
    @Order(3)
    void staticAccessTokensCarryTheirPermissions() throws Exception {
        assertEquals("{\"Greeting\":\"Cy\"}", get("/bearer.json?Name=Cy", bearer(42))[1]);
        assertTrue(get("/bearer.json?Name=Cy", bearer(43))[1].contains("missing permission 'reader'"));
        // A value that is not a valid token is refused with 401 and a Bearer challenge.
        String[] r = get("/bearer.json?Name=Cy", "Bearer nonsense");
        assertEquals("401", r[0]);
        assertTrue(r[2].startsWith("Bearer"), r[2]);
    }

    @Test
    @Order(4)
    void implicitGrantIssuesATokenTheTokenServiceAccepts() throws Exception {
        String query = "/token_request?client_id=app&redirect_uri=" + CALLBACK + "&state=s1";
        // Without a result parameter the server answers 200 with a consent form that offers Accept
        // and the user's permission id 11.
        String[] r = get(query, basic("reader", "true"));
        assertEquals("200", r[0], r[1]);
        assertTrue(r[1].contains("value=\"Accept\"") && r[1].contains("value=\"11\""), r[1]);
        // Accepting with perm=11 redirects to the callback with an access_token query parameter
        // and ends with the client's state.
        r = get(query + "&result=Accept&perm=11", basic("reader", "true"));
        assertEquals("302", r[0]);
        assertTrue(r[2].startsWith(CALLBACK + "?") && r[2].endsWith("&state=s1"), r[2]);
        // The regex captures the access_token value up to the next "&", which is then URL-decoded
        // before being sent as a Bearer token.
        String token = URLDecoder.decode(r[2].replaceAll(".*access_token=([^&]*).*", "$1"), StandardCharsets.UTF_8);
        assertEquals("{\"Greeting\":\"Di\"}", get("/bearer.json?Name=Di", "Bearer " + token)[1]);
        assertEquals("{\"Greeting\":\"Ed\"}", get("/bearer.json?Name=Ed", "Bearer " + token)[1]);
        // Two calls with the same token log one acceptance, because the token service's answer is
        // cached.
        assertEquals(1, logCount("permitted access to request, user: tess"));
        r = get(query + "&result=Decline", basic("reader", "true"));
        assertEquals(CALLBACK + "?error=access_denied&state=s1", r[2]);
        // State "a+b%26c" comes back in the error redirect exactly as it was sent, unchanged.
        r = get(query.replace("s1", "a+b%26c") + "&result=Decline", basic("reader", "true"));
        assertEquals(CALLBACK + "?error=access_denied&state=a+b%26c", r[2]);
        // The grant page itself requires Basic login.
        assertEquals("401", get(query, null)[0]);
    }

    @Test
    @Order(5)
    void repeatedFailedLoginsLockTheAddressOut() throws Exception {
        // Five wrong passwords in a row; after them even the correct password is refused and the
        // log reports the address as blacklisted.
        for (int i = 0; i < 5; i++) {
            assertEquals("401", get("/basic.json?Name=Al", basic("reader", "false"))[0]);
        }
        assertEquals("401", get("/basic.json?Name=Al", basic("reader", "true"))[0]);
        assertTrue(logCount("is currently blacklisted") > 0);
    }
}
