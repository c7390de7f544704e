// Part of the stand-in for the operator's backend server (see OperatorBackend): a player account
// as its accounts file sets it, with the password kept only as the salted digest that the app's
// hash challenge is answered against.
package operator.stub;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

final class Account {

    final String alias;
    final String passwordHashType;
    final String salt;
    final String playerGuid;
    final int playerId;
    final String email;
    final String firstName;
    final String lastName;
    final String currency;
    final boolean suspended;
    /** The challenges answered after the password, in order. */
    final List<String> challenges;
    /** Security question id to text, and to answer. */
    final Map<Integer, String> questions = new TreeMap<>();
    final Map<Integer, String> answers = new TreeMap<>();
    final int termsVersion;
    final String termsText;
    final long realityCheckIntervalMinutes;
    final double amountWagered;
    final double netPosition;
    final String timeZone;

    private final String passwordDigest;

    /** Changed by logins: the terms version accepted, trusted device refs, the last login time. */
    int acceptedTermsVersion;
    final Set<String> trustedDeviceRefs = new TreeSet<>();
    Long lastLoginMillis;

    Account(String alias, Properties file, SecureRandom random) {
        this.alias = alias;
        passwordHashType = file.getProperty(alias + ".passwordHashType", "HASH_512");
        salt = newSalt(random);
        playerGuid = required(file, alias + ".playerGuid");
        playerId = Integer.parseInt(required(file, alias + ".playerId"));
        email = required(file, alias + ".email");
        firstName = required(file, alias + ".firstName");
        lastName = required(file, alias + ".lastName");
        currency = file.getProperty(alias + ".currency", "USD");
        suspended = Boolean.parseBoolean(file.getProperty(alias + ".suspended", "false"));
        challenges = new ArrayList<>();
        for (String challenge : file.getProperty(alias + ".challenges", "").split(",")) {
            if (!challenge.isBlank()) {
                challenges.add(challenge.trim());
            }
        }
        for (String key : file.stringPropertyNames()) {
            if (key.startsWith(alias + ".question.")) {
                int id = Integer.parseInt(key.substring((alias + ".question.").length()));
                String[] textAndAnswer = file.getProperty(key).split("\\|", 2);
                questions.put(id, textAndAnswer[0]);
                answers.put(id, textAndAnswer[1]);
            }
        }
        termsVersion = Integer.parseInt(file.getProperty(alias + ".termsVersion", "0"));
        termsText = file.getProperty(alias + ".termsText");
        realityCheckIntervalMinutes = Long.parseLong(file.getProperty(alias + ".realityCheckInterval", "60"));
        amountWagered = Double.parseDouble(file.getProperty(alias + ".amountWagered", "0"));
        netPosition = Double.parseDouble(file.getProperty(alias + ".netPosition", "0"));
        timeZone = file.getProperty(alias + ".timeZone", "UTC");
        passwordDigest = digest(required(file, alias + ".password"));
    }

    /** Whether hash is the digest of this account's password answered with nonce, as the app makes it. */
    boolean matches(String hash, String nonce) {
        return hash != null && hash.equals(sha512(passwordDigest + nonce));
    }

    boolean matchesPassword(String password) {
        return digest(password).equals(passwordDigest);
    }

    /** The digest the app makes of a password with this account's salt and hash type. */
    String digest(String password) {
        try {
            return switch (passwordHashType) {
                case "HASH_512" -> sha512(password + salt);
                case "LEGACY" -> hex(MessageDigest.getInstance("SHA-1").digest((password + salt).getBytes(StandardCharsets.UTF_8)));
                case "MD5" -> hex(MessageDigest.getInstance("MD5").digest((password + salt).getBytes(StandardCharsets.UTF_8)));
                case "CDI_MIGRATED" -> hex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                        new PBEKeySpec(password.toCharArray(), Base64.getDecoder().decode(salt), 16000, 160)).getEncoded());
                default -> throw new IllegalArgumentException("Unknown password hash type " + passwordHashType);
            };
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A salt as the app reads it for every hash type: Base64 text. */
    static String newSalt(SecureRandom random) {
        byte[] salt = new byte[12];
        random.nextBytes(salt);
        return Base64.getEncoder().encodeToString(salt);
    }

    static String sha512(String input) {
        try {
            return hex(MessageDigest.getInstance("SHA-512").digest(input.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }

    private static String required(Properties file, String key) {
        String value = file.getProperty(key);
        if (value == null) {
            throw new IllegalArgumentException("The accounts file has no " + key);
        }
        return value;
    }
}
