/*
 * Decodes a Base64 license, decrypts it with ApiCrypter and parses the result as XML, keeping the
 * API key, URL, validation pattern, token, log endpoint, timeout and version. setLicense is the
 * only call that triggers parsing, and the getters report what the last call left. isValid is true
 * only when key, URL, validation pattern and token are all non-empty and the version is above
 * zero. Any exception during decryption or parsing clears the key, URL, token, pattern and version
 * and sets a generic error detail.
 */
package com.velvetec.client;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.velvetec.util.ApiCrypter;
import com.velvetec.util.DeviceInfo;
import com.velvetec.util.VelveTecLogger;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class LicenseParser {
    /**
     * The parser reports an invalid format until a setLicense call parses successfully.
     */
    private Error error = Error.INVALID_LICENSE_FORMAT;
    private String encodedLicense = "";
    private String details = "";
    private double version = 0.0;
    private String apiUrl = "";
    private String apiKey = "";
    private String token = "";
    private String validationPattern = "";
    private String logEndpoint = "";
    /**
     * Timeout in milliseconds, taken from the host element's timeout attribute given in seconds.
     */
    private int timeout = 30000;

    private void parseLicense() throws Exception {
        details = "";
        error = Error.INVALID_LICENSE_FORMAT;
        final String licSections = decryptLicense();
        final DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // getBytes here uses the platform default charset.
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(licSections.getBytes());

        try {
            final Document document = documentBuilder.parse(inputStream);
            final Element mainElement = document.getDocumentElement();
            // The version comes from the root element's v attribute. Empty or non-numeric text
            // becomes 0.0 and is logged, which later makes the license invalid.
            final String version = mainElement.getAttribute("v");

            try {
                this.version = Double.parseDouble(version);
            } catch (final NumberFormatException nfe) {
                this.version = 0.0;
                VelveTecLogger.logException(nfe, "The license string doesn't have a version number. Value: {0}",
                    new Object[]{VelveTecLogger.emptyIfBlank(version)});
            }

            final NodeList licFields = mainElement.getChildNodes();

            apiKey = "";
            apiUrl = "";
            this.validationPattern = "";
            this.token = "";

            // Only element children with content are read, so an empty tag leaves its field empty
            // and counts as absent.
            for (int lineIndex = 0; lineIndex < licFields.getLength(); lineIndex++) {
                final Node node = licFields.item(lineIndex);
                if(node instanceof Element) {
                    final Element element = (Element) node;
                    if (element.hasChildNodes()) {
                        parseElement(element);
                    }
                }
            }

            // Each missing field adds its own note to details, and error stays
            // INVALID_LICENSE_FORMAT.
            if (apiKey.length() == 0 || apiUrl.length() == 0 || validationPattern.length() == 0
                || token.length() == 0 || this.version <= 0.0) {
                details +="The structure of the license file is wrong. Details:";
                if (apiKey.length() == 0) {
                    details += " the API key is absent;";
                }
                if (apiUrl.length() == 0) {
                    details += " the url is absent;";
                }
                if (this.validationPattern.length() == 0) {
                    details += " the validation pattern is absent";
                }
                if(this.token.length() == 0) {
                    details += " the token is absent;";
                }
                if (this.version <= 0.0) {
                    details += " The structure of the license file is wrong. Details: the version of the license is not present.";
                }
            } else {
                error = Error.NONE;
            }
        } finally {
            // The stream is closed even when parsing throws. The exception itself propagates to
            // setLicense.
            inputStream.close();
        }
    }

    public LicenseParser() {}

    @SuppressLint("NewApi")
    protected String decryptLicense() throws Exception {

        // Base64.decode throws IllegalArgumentException on malformed input, which setLicense
        // catches.
        byte[] rawData = Base64.decode(encodedLicense, Base64.NO_WRAP);
        String[] appdata = DeviceInfo.getValuePair();
        ApiCrypter crypter = new ApiCrypter(appdata[0], appdata[1]);
        return new String(crypter.decrypt(rawData));
    }

    protected void parseElement(final Element element) {
        // Tag names match case-insensitively. Only the first child node's value is read, so text
        // split across several child nodes is cut at the first one.
        if ("akey".equalsIgnoreCase(element.getNodeName())) {
            apiKey = element.getFirstChild().getNodeValue();
        } else if ("host".equalsIgnoreCase(element.getNodeName())) {
            // getAttribute returns "" when the attribute is absent, which keeps the 30000 default.
            // For example, "45" gives 45000, and non-numeric text is logged and falls back to
            // 30000.
            String timeoutAttribute = element.getAttribute("timeout");
            timeout = 30000;
            if (!"".equals(timeoutAttribute)) {
                try {
                    timeout = Integer.parseInt(timeoutAttribute) * 1000;
                } catch (final Exception ex) {
                    VelveTecLogger.logException(ex, "Couldn't parse timeout attribute. Details: {0}",
                        new Object[]{ex.getMessage()});
                    timeout = 30 * 1000;
                }
            }
            apiUrl = element.getFirstChild().getNodeValue();
        } else if ("https_ca".equalsIgnoreCase(element.getNodeName())) {
            validationPattern = element.getFirstChild().getNodeValue();
        } else if ("token".equalsIgnoreCase(element.getNodeName())) {
            token = element.getFirstChild().getNodeValue();
        } else if ("log_endpoint".equalsIgnoreCase(element.getNodeName())) {
            logEndpoint = element.getFirstChild().getNodeValue();
        }
    }

    public void setLicense(final String license) {
        encodedLicense = license;

        try {
            parseLicense();
        } catch (final Exception ex) {
            // Parsing may have filled some fields before failing, so they are cleared here to keep
            // the getters consistent with the error.
            error = Error.INVALID_LICENSE_FORMAT;
            details = "Invalid license. Details: error while extracting license data";
            apiUrl = "";
            apiKey = "";
            token = "";
            validationPattern = "";
            version = 0.0;
            VelveTecLogger.logException(ex, "The license service has an error while setting a string data. Details: {0}",
                new Object[]{ex.getMessage()});
        }
    }

    String getEncodedLicense() {
        return this.encodedLicense;
    }

    public Error getError() {
        return error;
    }

    public String getDetails() {
        return details;
    }

    public double getVersion() {
        return version;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getToken() {
        return token;
    }

    public String getLogEndpoint() {
        // Surrounding whitespace is trimmed here, whereas the other getters return the text as
        // parsed.
        return this.logEndpoint.trim();
    }

    public String getValidationPattern() {
        return this.validationPattern;
    }

    public boolean isValid() {
        return Error.NONE == error;
    }

    public int getTimeout() {
        return timeout;
    }
}
