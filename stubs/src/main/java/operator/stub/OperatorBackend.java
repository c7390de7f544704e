// Stand-in for the operator's backend server (can't be had here): the paths the app's Retrofit
// interfaces call (login with its challenges, logout and the session checks, the reality check's
// amount wagered, the public IP, and VelveTec's licence, check and submit), on 127.0.0.1, with the
// players of its own accounts file (operator/accounts.properties). The VelveTec licence part always
// refuses: it hands out no licence that the SDK could read.
package operator.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public final class OperatorBackend {

    private static final String HASH_AUTH = "HASH_AUTH";
    private static final String STRONG_AUTH = "STRONG_AUTH";
    private static final String TWO_FACTOR_TOKEN_AUTH = "TWO_FACTOR_TOKEN_AUTH";
    private static final String TRUSTED_DEVICE_TOKEN_AUTH = "TRUSTED_DEVICE_TOKEN_AUTH";
    private static final String TERMS_AND_CONDITIONS = "TERMS_AND_CONDITIONS";

    /** The failure codes the app's login and token screens tell apart. */
    private static final int CODE_WRONG_CREDENTIALS = 2;
    private static final int CODE_LOGIN_EXPIRED = 3;
    private static final int CODE_ACCOUNT_SUSPENDED = 201;
    private static final int CODE_TOKEN_EXPIRED = 401;
    private static final int CODE_WRONG_ANSWER = 400;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final long tokenLifetimeMillis;
    private final Map<String, Login> logins = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> sentTokens = new HashMap<>();
    private long nextSessionId = 1000;

    private OperatorBackend(HttpServer server, Properties file) {
        this.server = server;
        for (String alias : file.getProperty("accounts", "").split(",")) {
            if (!alias.isBlank()) {
                accounts.put(alias.trim(), new Account(alias.trim(), file, random));
            }
        }
        tokenLifetimeMillis = Long.parseLong(file.getProperty("token.lifetimeSeconds", "300")) * 1000;
    }

    /** Starts the server on 127.0.0.1 at port (0 takes a free one) with the accounts file on the class path. */
    public static OperatorBackend start(int port) throws IOException {
        Properties file = new Properties();
        try (InputStream in = OperatorBackend.class.getResourceAsStream("/operator/accounts.properties")) {
            file.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        OperatorBackend backend = new OperatorBackend(server, file);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the app, ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The two-factor or trusted-device token last sent to the player (standing in for the text message). */
    public synchronized String lastTokenSent(String alias) {
        return sentTokens.get(alias);
    }

    public static void main(String[] args) throws IOException {
        OperatorBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Operator backend stand-in at " + backend.baseUrl() + " with accounts " + backend.accounts.keySet());
    }

    private static final class Login {
        final String webKey;
        final Account account;
        final String deviceRef;
        final boolean trustedDevice;
        final String salt;
        final String passwordHashType;
        final String nonce;
        final Deque<String> challenges = new ArrayDeque<>();
        final Set<String> replacedTokens = new HashSet<>();
        String current = HASH_AUTH;
        String token;
        long tokenSentAt;

        Login(String webKey, Account account, String deviceRef, String salt, String passwordHashType, String nonce) {
            this.webKey = webKey;
            this.account = account;
            this.trustedDevice = account != null && deviceRef != null && account.trustedDeviceRefs.contains(deviceRef);
            this.deviceRef = deviceRef != null ? deviceRef : UUID.randomUUID().toString();
            this.salt = salt;
            this.passwordHashType = passwordHashType;
            this.nonce = nonce;
        }
    }

    private record Session(Account account, long sessionId, String apiToken, long startMillis, Long lastLoginMillis) {
    }

    private record Reply(int status, String contentType, String body, String cookie) {
        static Reply json(int status, Object body) {
            return new Reply(status, "application/json", Json.write(body), null);
        }
    }

    /** An HTTP error reply, with the body the app reads as its error description. */
    private static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String description) {
            super(description);
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (Refused refused) {
            reply = Reply.json(refused.status, Json.object("error_description", refused.getMessage()));
        } catch (RuntimeException e) {
            reply = Reply.json(400, Json.object("error_description", String.valueOf(e.getMessage())));
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType + "; charset=utf-8");
        if (reply.cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", reply.cookie);
        }
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Reply route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String route = path.length > 1 ? path[0] + "/" + path[1] : path[0];
        switch (route) {
            case "api/logout" -> {
                expect(method, "POST");
                sessions.remove(cookie(exchange, "JSESSIONID"));
                return new Reply(200, "application/json", "", null);
            }
            case "api/session" -> {
                expect(method, "GET");
                if (path.length == 3 && path[2].equals("check")) {
                    return checkSession(query(exchange).get("jsessionid"));
                }
                if (path.length == 2) {
                    session(exchange, null, 401);
                    return new Reply(200, "application/json", "", null);
                }
            }
            case "api/login" -> {
                expect(method, path.length == 5 && path[4].equals("token") ? List.of("POST", "PUT") : List.of("POST"));
                if (path.length == 3) {
                    return loginWithCredentials(exchange, path[2]);
                }
                if (path.length == 4 && path[3].equals("username")) {
                    return loginWithUsername(exchange, path[2]);
                }
                if (path.length == 5) {
                    return answerChallenge(exchange, method, path[2], path[3], path[4]);
                }
            }
            case "api/reality-check" -> {
                expect(method, "GET");
                if (path.length == 4 && path[2].equals("players")) {
                    return amountWagered(session(exchange, path[3], 403));
                }
            }
            case "api/players" -> {
                expect(method, "GET");
                if (path.length == 3 && path[2].equals("ip_address")) {
                    String address = exchange.getRemoteAddress().getAddress().getHostAddress();
                    return Reply.json(200, Json.object("ip_address", address));
                }
            }
            case "velvetec/service" -> {
                if (path.length >= 3 && (path[2].equals("license") || path[2].equals("newlicense")) && path.length <= 4) {
                    expect(method, "GET");
                    // The licence part always refuses: this text is no licence, and the SDK can't read it.
                    return new Reply(200, "text/plain", "NO LICENCE: the stand-in operator backend hands out no VelveTec licence", null);
                }
                if (path.length == 3 && (path[2].equals("check") || path[2].equals("submit"))) {
                    expect(method, "POST");
                    return geolocation(form(exchange), path[2].equals("check"));
                }
            }
            default -> {
            }
        }
        throw new Refused(404, "No such path: " + exchange.getRequestURI().getPath());
    }

    private Reply loginWithUsername(HttpExchange exchange, String webKey) throws IOException {
        String alias = string(jsonBody(exchange), "username");
        if (alias == null || alias.isBlank()) {
            throw new Refused(400, "username is required");
        }
        // An unknown alias gets a challenge all the same, and then fails as a wrong password.
        Account account = accounts.get(alias);
        String reference = UUID.randomUUID().toString();
        Login login = new Login(webKey, account, exchange.getRequestHeaders().getFirst("device-ref"),
                account != null ? account.salt : Account.newSalt(random), account != null ? account.passwordHashType : "HASH_512",
                randomHex(16));
        logins.put(reference, login);
        return challenge(reference, login, null);
    }

    private Reply loginWithCredentials(HttpExchange exchange, String webKey) throws IOException {
        Map<?, ?> body = jsonBody(exchange);
        Account account = accounts.get(string(body, "user"));
        String password = string(body, "password");
        String reference = UUID.randomUUID().toString();
        Login login = new Login(webKey, account, exchange.getRequestHeaders().getFirst("device-ref"), null, null, null);
        logins.put(reference, login);
        return passwordChecked(reference, login, account != null && password != null && account.matchesPassword(password));
    }

    private Reply answerChallenge(HttpExchange exchange, String method, String webKey, String reference, String step) throws IOException {
        Login login = logins.get(reference);
        if (login == null || !login.webKey.equals(webKey)) {
            return failure(reference, CODE_LOGIN_EXPIRED, "The login has expired; please log in again");
        }
        String challenge = switch (step) {
            case "hash" -> HASH_AUTH;
            case "security-questions" -> STRONG_AUTH;
            case "terms-and-conditions" -> TERMS_AND_CONDITIONS;
            case "token" -> login.current.equals(TRUSTED_DEVICE_TOKEN_AUTH) ? TRUSTED_DEVICE_TOKEN_AUTH : TWO_FACTOR_TOKEN_AUTH;
            default -> throw new Refused(404, "No such login step: " + step);
        };
        if (!login.current.equals(challenge)) {
            throw new Refused(400, "No " + challenge + " challenge is outstanding for this login");
        }
        Account account = login.account;
        switch (challenge) {
            case HASH_AUTH -> {
                return passwordChecked(reference, login, account != null && account.matches(form(exchange).get("hash"), login.nonce));
            }
            case STRONG_AUTH -> {
                Map<Integer, String> given = new HashMap<>();
                if (jsonBody(exchange).get("answers") instanceof List<?> answers) {
                    for (Object answer : answers) {
                        if (answer instanceof Map<?, ?> map && map.get("id") instanceof Double id) {
                            given.put(id.intValue(), string(map, "answer"));
                        }
                    }
                }
                for (Map.Entry<Integer, String> expected : account.answers.entrySet()) {
                    String answer = given.get(expected.getKey());
                    if (answer == null || !answer.trim().equalsIgnoreCase(expected.getValue().trim())) {
                        // Not accepted: the same questions are asked again.
                        return challenge(reference, login, null);
                    }
                }
                return nextChallenge(reference, login);
            }
            case TERMS_AND_CONDITIONS -> {
                Object version = jsonBody(exchange).get("version");
                if (!(version instanceof Double number) || number.intValue() != account.termsVersion) {
                    return challenge(reference, login, Json.object("code", CODE_WRONG_ANSWER,
                            "message", "Only the current terms, version " + account.termsVersion + ", can be accepted"));
                }
                account.acceptedTermsVersion = account.termsVersion;
                return nextChallenge(reference, login);
            }
            default -> {
                if (method.equals("PUT")) {
                    login.replacedTokens.add(login.token);
                    sendToken(login);
                    return challenge(reference, login, null);
                }
                String token = string(jsonBody(exchange), "token");
                boolean right = login.token.equals(token);
                if (login.replacedTokens.contains(token) || right && System.currentTimeMillis() - login.tokenSentAt > tokenLifetimeMillis) {
                    return failure(reference, CODE_TOKEN_EXPIRED, "The token has expired; please log in again");
                }
                if (!right) {
                    return challenge(reference, login, Json.object("code", CODE_WRONG_ANSWER, "message", "The token is incorrect"));
                }
                if (challenge.equals(TRUSTED_DEVICE_TOKEN_AUTH)) {
                    account.trustedDeviceRefs.add(login.deviceRef);
                }
                return nextChallenge(reference, login);
            }
        }
    }

    private Reply passwordChecked(String reference, Login login, boolean passwordMatches) {
        if (!passwordMatches) {
            return failure(reference, CODE_WRONG_CREDENTIALS, "The username or password is incorrect");
        }
        Account account = login.account;
        if (account.suspended) {
            return failure(reference, CODE_ACCOUNT_SUSPENDED, "This account is suspended");
        }
        for (String challenge : account.challenges) {
            boolean answered = challenge.equals(TRUSTED_DEVICE_TOKEN_AUTH) && login.trustedDevice
                    || challenge.equals(TERMS_AND_CONDITIONS) && account.acceptedTermsVersion == account.termsVersion;
            if (!answered) {
                login.challenges.add(challenge);
            }
        }
        return nextChallenge(reference, login);
    }

    private Reply nextChallenge(String reference, Login login) {
        login.current = login.challenges.poll();
        if (login.current == null) {
            return success(reference, login);
        }
        if (login.current.equals(TWO_FACTOR_TOKEN_AUTH) || login.current.equals(TRUSTED_DEVICE_TOKEN_AUTH)) {
            sendToken(login);
        }
        return challenge(reference, login, null);
    }

    private void sendToken(Login login) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            token.append(random.nextInt(10));
        }
        login.token = token.toString();
        login.tokenSentAt = System.currentTimeMillis();
        sentTokens.put(login.account.alias, login.token);
        System.out.println("Operator backend stand-in: token for " + login.account.alias + " is " + login.token);
    }

    private Reply challenge(String reference, Login login, Map<String, Object> error) {
        Map<String, Object> challenge = Json.object("name", login.current);
        Account account = login.account;
        switch (login.current) {
            case HASH_AUTH -> {
                challenge.put("salt", login.salt);
                challenge.put("nonce", login.nonce);
                challenge.put("passwordHashType", login.passwordHashType);
            }
            case STRONG_AUTH -> {
                List<Object> questions = new ArrayList<>();
                account.questions.forEach((id, text) -> questions.add(Json.object("id", id, "text", text)));
                challenge.put("questions", questions);
            }
            case TERMS_AND_CONDITIONS -> {
                challenge.put("version", account.termsVersion);
                if (account.termsText != null) {
                    challenge.put("text", account.termsText);
                }
            }
            default -> {
            }
        }
        return Reply.json(200, Json.object("challenge", challenge, "error", error, "reference", reference, "status", "OUTSTANDING_CHALLENGE"));
    }

    private Reply failure(String reference, int code, String message) {
        logins.remove(reference);
        return Reply.json(200, Json.object("error", Json.object("code", code, "message", message), "reference", reference, "status", "FAILURE"));
    }

    private Reply success(String reference, Login login) {
        logins.remove(reference);
        Account account = login.account;
        long now = System.currentTimeMillis();
        Session session = new Session(account, nextSessionId++, UUID.randomUUID().toString(), now, account.lastLoginMillis);
        account.lastLoginMillis = now;
        String jsessionId = randomHex(16).toUpperCase(Locale.ROOT);
        sessions.put(jsessionId, session);
        Map<String, Object> player = Json.object("playerGuid", account.playerGuid, "playerId", String.valueOf(account.playerId),
                "alias", account.alias, "email", account.email, "firstName", account.firstName, "lastName", account.lastName);
        Map<String, Object> data = Json.object("sessionId", session.sessionId,
                "lastLogin", session.lastLoginMillis == null ? null : String.valueOf(session.lastLoginMillis),
                "token", session.apiToken, "deviceRef", login.deviceRef, "player", player);
        return new Reply(200, "application/json", Json.write(Json.object("data", data, "reference", reference, "status", "SUCCESS")),
                "JSESSIONID=" + jsessionId + "; Path=/; HttpOnly");
    }

    private Reply checkSession(String jsessionId) {
        Session session = jsessionId == null ? null : sessions.get(jsessionId);
        if (session == null) {
            return Reply.json(200, Json.object("alias", "", "currency", "", "currentSessionTimeMillis", 0, "email", "",
                    "firstName", "", "lastName", "", "playerGuid", "", "playerId", 0, "sessionId", 0, "status", "UnLogged", "token", ""));
        }
        Account account = session.account;
        return Reply.json(200, Json.object("alias", account.alias, "currency", account.currency,
                "currentSessionTimeMillis", (int) Math.min(Integer.MAX_VALUE, System.currentTimeMillis() - session.startMillis),
                "email", account.email, "firstName", account.firstName, "lastLogin", session.lastLoginMillis,
                "lastName", account.lastName, "playerGuid", account.playerGuid, "playerId", account.playerId,
                "sessionId", session.sessionId, "status", "OK", "token", session.apiToken));
    }

    /** The session of the gan-api-token and gan-api-player headers (and of playerGuid when given), or refusal with status. */
    private Session session(HttpExchange exchange, String playerGuid, int status) {
        String apiToken = exchange.getRequestHeaders().getFirst("gan-api-token");
        String apiPlayer = exchange.getRequestHeaders().getFirst("gan-api-player");
        for (Session session : sessions.values()) {
            if (session.apiToken.equals(apiToken) && session.account.playerGuid.equals(apiPlayer)
                    && (playerGuid == null || playerGuid.equals(apiPlayer))) {
                return session;
            }
        }
        throw new Refused(status, "No logged-in session for this player");
    }

    private Reply amountWagered(Session session) {
        long now = System.currentTimeMillis();
        long seconds = (now - session.startMillis) / 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Account account = session.account;
        return Reply.json(200, Json.object("realityCheckInterval", account.realityCheckIntervalMinutes,
                "amountWagered", account.amountWagered, "sessionTimeMinutes", seconds / 60, "serverTime", now,
                "netPosition", account.netPosition, "sessionStartTime", format.format(new Date(session.startMillis)),
                "sessionTimeSeconds", seconds));
    }

    /**
     * The check and submit replies: "submit needed or accepted,time left in ms,error key,time zone".
     * No location is ever verified here (that takes VelveTec's engine), so a check always asks for a
     * submission and a submission is never accepted.
     */
    private Reply geolocation(Map<String, String> form, boolean check) {
        Account account = accounts.get(form.get(check ? "key" : "alias"));
        if (account == null) {
            throw new Refused(400, "Unknown player");
        }
        String timeZone = URLEncoder.encode(account.timeZone, StandardCharsets.UTF_8);
        return new Reply(200, "text/plain", check ? "true,0,," + timeZone : "false,0,GEOLOCATION_NOT_VERIFIED," + timeZone, null);
    }

    private static void expect(String method, String expected) {
        expect(method, List.of(expected));
    }

    private static void expect(String method, List<String> expected) {
        if (!expected.contains(method)) {
            throw new Refused(405, method + " is not allowed here");
        }
    }

    private static Map<?, ?> jsonBody(HttpExchange exchange) throws IOException {
        if (Json.parse(body(exchange)) instanceof Map<?, ?> map) {
            return map;
        }
        throw new Refused(400, "A JSON object is expected");
    }

    private static String string(Map<?, ?> map, String key) {
        return map.get(key) instanceof String value ? value : null;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return pairs(body(exchange));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return pairs(query == null ? "" : query);
    }

    private static Map<String, String> pairs(String text) {
        Map<String, String> pairs = new HashMap<>();
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                String[] keyAndValue = pair.split("=", 2);
                pairs.put(URLDecoder.decode(keyAndValue[0], StandardCharsets.UTF_8),
                        keyAndValue.length > 1 ? URLDecoder.decode(keyAndValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return pairs;
    }

    private static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] nameAndValue = cookie.trim().split("=", 2);
                if (nameAndValue.length == 2 && nameAndValue[0].equals(name)) {
                    return nameAndValue[1];
                }
            }
        }
        return null;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return HexFormat.of().formatHex(value);
    }
}
