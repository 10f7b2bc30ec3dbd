package JP.co.obnevio.caddies.jomt.license;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Checks licence files. A licence file is a properties file whose fields (PRODUCT, USER_NAME,
 * USER_TYPE, USER_RUN_FROM/TO, USER_SUPPORT_FROM/TO) are signed: SIGNATURE holds the base64
 * SHA256withRSA signature of the other fields, one "key=value" line each in key order. A file
 * is valid only when the signature verifies with the product's public key, the resource
 * license_key.pub; this build ships no such key, so no licence file passes.
 */
public class LicenseFileChecker {

    static final String KEY_RESOURCE = "/JP/co/obnevio/caddies/jomt/license/license_key.pub";

    private LicenseFileChecker() {
    }

    public static boolean isLicenseValid(String path, String label) {
        Properties fields = read(path);
        // A missing, unreadable or unsigned file is invalid.
        return fields != null && verify(fields);
    }

    /** A one-line description of the licence file for a tooltip, or "" when it is unreadable. */
    public static String getLicenseInfo(String path, String label) {
        Properties fields = read(path);
        if (fields == null) {
            return "";
        }
        return fields.getProperty("USER_NAME", "") + " (" + fields.getProperty("USER_TYPE", "") + ") "
                + fields.getProperty("USER_RUN_FROM", "") + " - " + fields.getProperty("USER_RUN_TO", "");
    }

    /**
     * Returns null for a null path or any read failure. Properties.load reads the file as
     * ISO-8859-1.
     */
    static Properties read(String path) {
        if (path == null) {
            return null;
        }
        Properties fields = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            fields.load(in);
        } catch (IOException e) {
            return null;
        }
        return fields;
    }

    static boolean verify(Properties fields) {
        String signature = fields.getProperty("SIGNATURE");
        PublicKey key = loadPublicKey();
        if (signature == null || key == null) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        // The signed text lists every field but SIGNATURE, sorted by key and each ending in '\n',
        // as UTF-8. For example, "PRODUCT=X\nUSER_NAME=Y\n". Adding, removing or editing any field
        // makes the verification fail.
        for (String name : new TreeSet<String>(fields.stringPropertyNames())) {
            if (!name.equals("SIGNATURE")) {
                text.append(name).append('=').append(fields.getProperty(name)).append('\n');
            }
        }
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(text.toString().getBytes(StandardCharsets.UTF_8));
            // Surrounding whitespace is trimmed. A signature that is not valid base64 throws
            // IllegalArgumentException and counts as invalid.
            return verifier.verify(Base64.getDecoder().decode(signature.trim()));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Read again for every verification. If the resource is missing or unreadable, this returns
     * null and verify() rejects every file.
     */
    static PublicKey loadPublicKey() {
        try (InputStream in = LicenseFileChecker.class.getResourceAsStream(KEY_RESOURCE)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            // The resource holds the base64 of an X.509-encoded RSA key. The MIME decoder lets it
            // span several lines.
            byte[] der = Base64.getMimeDecoder().decode(bytes.toString(StandardCharsets.US_ASCII.name()).trim());
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
