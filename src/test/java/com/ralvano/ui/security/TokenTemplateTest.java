/*
 * End-to-end test of the OAuth2 token template. It starts the designer with a config holding two
 * OAuth2 clients and an echo service protected by access tokens. It then imports the token and
 * login templates through ServiceTrees on the event thread, wires them into the server config,
 * saves, and starts the server in the working directory. Over HTTP it obtains implicit-grant
 * tokens and calls the protected service with them. It also checks that the token datastore file
 * loses an expired token once the housekeeping service has run. The static ws is shared with the
 * helpers, which read its port.
 */
package com.ralvano.ui.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.ralvano.GuiTestSupport;
import com.ralvano.Slurp;
import com.ralvano.TestWorkspace;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.interFace.ServiceSignature;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schemagen.component.AuthType;
import com.ralvano.schemagen.security.OAuth2Client;
import com.ralvano.schemagen.server.OAuth2Auth;
import com.ralvano.support.ServiceTrees;
import com.ralvano.support.StringObfuscator;

/** The oauth2TokenService.xml template, imported behind the licence dialog and run by `Slurp start`. */
class TokenTemplateTest {

    static TestWorkspace ws;

    /**
     * The redirect URI matches the redirect_uri that grant() sends.
     */
    static OAuth2Client client(long id, String clientId, int expires) {
        OAuth2Client client = new OAuth2Client();
        client.setId(id);
        client.setClientId(clientId);
        client.setRedirectUri("http://127.0.0.1/cb");
        client.setExpires(expires);
        return client;
    }

    /** The implicit grant for user "u" (password "true" passes the login service); the access token issued. */
    static String grant(String clientId) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + ws.port + "/token_request?client_id=" + clientId
                + "&redirect_uri=http://127.0.0.1/cb&state=s&result=Accept").openConnection();
        // Redirects are not followed, so the 302 itself and its Location header stay visible.
        con.setInstanceFollowRedirects(false);
        // Sends Basic credentials u:true. The login service built in the test maps Password to
        // Authenticated, so "true" passes.
        con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("u:true".getBytes(StandardCharsets.UTF_8)));
        assertEquals(302, con.getResponseCode());
        String location = con.getHeaderField("Location");
        assertTrue(location.contains("access_token="), location);
        // Cuts the access_token value out of the redirect location, up to the next '&', and
        // URL-decodes it.
        return URLDecoder.decode(location.replaceAll(".*access_token=([^&]*).*", "$1"), StandardCharsets.UTF_8);
    }

    static String bearer(String token) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + ws.port + "/bearer.json?Name=Di").openConnection();
        con.setRequestProperty("Authorization", "Bearer " + token);
        int status = con.getResponseCode();
        // Returns the body on 200 and otherwise only the status code as text, such as "401", so
        // callers compare one string either way.
        return status == 200 ? new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8) : Integer.toString(status);
    }

    /** ServiceTrees.importServiceConfig on the event thread, as the "Create new" entries call it. */
    static long importTemplate(SlpConfig config, String name, String template) throws Exception {
        CompletableFuture<Long> imported = new CompletableFuture<>();
        // Runs on the Swing event thread and waits at most 30 seconds. A timeout throws
        // TimeoutException, which fails the test.
        SwingUtilities.invokeLater(() -> imported.complete(ServiceTrees.importServiceConfig(config, name, "/com/ralvano/ui/security/" + template)));
        return imported.get(30, TimeUnit.SECONDS);
    }

    @Test
    void importedTokenServiceKeepsTheGrantedTokensAndHousekeepingDropsExpiredOnes() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        // The echo service at end point "bearer" needs an access token. Client "brief" gets
        // expires 1, against 3600 for "app".
        TestWorkspace.addEchoService(config, "bearer").setAuthType(AuthType.ACCESS_TOKEN);
        config.getServerConfig().setOAuth2Auth(new OAuth2Auth());
        config.getOAuth2Clients().add(client(5, "app", 3600));
        config.getOAuth2Clients().add(client(6, "brief", 1));
        // The workspace is the current directory. The datastore file and slurp.lock are deleted
        // first so that files from an earlier run do not count.
        ws = new TestWorkspace(new File("."));
        File store = new File("datastores/1000000000001.xml");
        store.delete();
        new File("slurp.lock").delete();

        // the designer, behind its licence dialog: Maintain > Security's "Create new" import, then a save
        GuiTestSupport.startBehindLicence(config);
        SlpConfig designed = Slurp.getInstance().getConfig();
        long tokenServiceId = importTemplate(designed, "tokens", "oauth2TokenService.xml");
        assertTrue(ServiceSignature.matchesToken(designed.findServiceById(tokenServiceId)));
        // the login skeleton, filled in as a user would: Authenticated = Password ("true"/"false")
        SlpService login = designed.findServiceById(importTemplate(designed, "login", "basicAuthService.xml"));
        assertTrue(ServiceSignature.matchesLogin(login));
        ((SlpDataField) login.findInputOperation().getInputContainer().getField("Password")).setTypeConvertable(true);
        TestWorkspace.map(login, "Password", "Authenticated");
        designed.getServerConfig().getClientAuth().setAuthServiceId(login.getId());
        // Housekeeping is looked up by name and given an enabled web end point so the test can
        // call it over HTTP.
        SlpService housekeeping = designed.findServiceByName("OAuth2TokenHousekeeping");
        housekeeping.setWebEndPoint("housekeeping");
        housekeeping.setEndpointsEnabled(true);
        designed.getServerConfig().getOAuth2Auth().setOAuth2TokenServiceId(tokenServiceId);
        // The config is saved and the properties written before ws.start, so the server starts
        // from the designed config.
        designed.save(null, null);
        ws.writeProperties();

        ws.start();
        try {
            String token = grant("app");
            assertEquals("{\"Greeting\":\"Di\"}", bearer(token));
            // A token the server never issued is rejected with 401.
            assertEquals("401", bearer(StringObfuscator.encrypt("123", StringObfuscator.cipherAlgorithm, false)));
            String brief = grant("brief");
            Thread.sleep(1500);
            assertTrue(Files.readString(store.toPath()).contains(StringObfuscator.hide(brief)));
            ws.get("/housekeeping.json");
            String kept = Files.readString(store.toPath());
            assertFalse(kept.contains(StringObfuscator.hide(brief)), kept);
            // The long-lived app token still works after housekeeping removed the expired one.
            assertEquals("{\"Greeting\":\"Di\"}", bearer(token));
            assertTrue(ws.stop());
        } finally {
            // kill runs even when an assertion fails, so a failed test does not leave the server
            // running.
            ws.kill();
        }
    }
}
