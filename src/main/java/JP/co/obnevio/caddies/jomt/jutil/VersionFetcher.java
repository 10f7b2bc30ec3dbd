/*
 * Asks an update service for newer releases of the running product and returns them as VersionInfo
 * entries. fetchVersions builds request parameters from the edition, version, a uid kept in
 * ViewList and the user type, optionally adding command-log pairs, and passes them to the
 * inherited requestDocument. parseVersions keeps entries whose category names the running edition
 * and whose version is newer, and sets a flag from isSupportedUntil for some editions. Failures
 * are reported through ErrorReporter and give null, as does edition code H.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.util.UUID;
import JP.co.obnevio.caddies.jomt.jmodel.ProductInfo;
import JP.co.obnevio.caddies.jomt.jmodel.VersionInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jsystem.AppVersion;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.license.LicenseInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VersionFetcher extends MessageBase {


    private static final Logger logger = LoggerFactory.getLogger(VersionFetcher.class);

    static String UPDATE_URL
    = "https://members.vendor.example/members-api/check-update.xml";

    static ErrorReporter errorReporter = new ErrorReporter();

    public static List fetchVersions(int timeout, boolean showDialog) {
        // LatestVersionChecker treats this null the same as an empty result.
        if (AppContext2.getEditionCode().equals("H")) {
            return null;
        }
        // A static field, so the most recent caller's timeout applies to every later request.
        VersionFetcher.timeout = timeout;
        ProductInfo pi = getProductInfo();
        // LinkedHashMap keeps the parameters in insertion order: e, v, id, ut, then any
        // command-log entries.
        Map params = new LinkedHashMap();
        params.put("e", pi.getEdition());
        params.put("v", pi.getVersion());
        params.put("id", pi.getUid());
        params.put("ut", pi.getUserType());
        if (AppContext.ViewList.getBoolean("jude.report_command_log")) {
            // Removes any null key from the shared map before its entries join the request
            // parameters.
            AppContext.commandLogMap.remove(null);
            params.putAll(AppContext.commandLogMap);
            if (logger.isDebugEnabled()) {
                Iterator iter = AppContext.commandLogMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    logger.debug("{} : {}", entry.getKey(), entry.getValue());
                }
            }
        }
        // SocketTimeoutException, ConnectException and FileNotFoundException are all IOExceptions,
        // so they must come before the IOException clause or Java rejects them as unreachable.
        // Timeouts and other I/O errors map to the timeout message. Refused connections, missing
        // resources and any other exception, including parse errors from the feed, map to the
        // server-error message.
        try {
            Document document =
                requestDocument(UPDATE_URL, params, true);

            return parseVersions(document, pi, showDialog);
        } catch (SocketTimeoutException e) {
            errorReporter.reportError(
                    e, "check_version_timeout.message", showDialog);

        } catch (ConnectException e) {
            errorReporter.reportError(
                    e, "check_version_server_error.message", showDialog);

        } catch (FileNotFoundException e) {
            errorReporter.reportError(
                    e, "check_version_server_error.message", showDialog);

        } catch (IOException e) {
            errorReporter.reportError(
                    e, "check_version_timeout.message", showDialog);

        } catch (Exception e) {
            errorReporter.reportError(
                e, "check_version_server_error.message", showDialog);

        }
        // Reached only after one of the failures above has been reported.
        return null;
    }

    /**
     * Derives the license table name and version string from product properties, looks up the user
     * type and adds a stored uid. For the first recognized product name, the version is the text
     * after the edition word and one separator character; for example, "Professional 5.2" gives
     * "5.2". For the second name, the license product key and AppVersion are used. Any other name
     * leaves table and version empty. Returns null when AppContext2 has no properties.
     */
    protected static ProductInfo getProductInfo() {
        if (AppContext2.getProperties() == null) {
            return null;
        }
        String productName =
                AppContext2.getProductProperties().getString("product.name");
        String productVersion =
                AppContext2.getProductProperties().getString(
                "product.version");
        String edition = "";
        String version = "";
        String table = "";
        String userType = "";
        if ("jude".equals(productName)) {
            if (productVersion.indexOf("Community") != -1) {
                table = "JUDE_Community";
                version =
                    productVersion
                        .substring("Community".length() + 1, productVersion
                                .length());
            } else if (productVersion.indexOf("Professional") != -1) {
                table = "JUDE_Professional";
                version =
                    productVersion
                        .substring(
                                "Professional".length() + 1,
                                productVersion.length());
            } else if (productVersion.indexOf("Biz") != -1) {
                table = "JUDE_Biz";
                version =
                    productVersion.substring("Biz".length() + 1, productVersion
                            .length());
            } else if (productVersion.indexOf("Think!") != -1) {
                table = "JUDE_Think";
                version =
                    productVersion
                        .substring("Think!".length() + 1, productVersion
                                .length());
            }
        } else if ("astah".equals(productName)) {
            table = LicenseInfo.getProductKey();
            version = AppVersion.getVersion();
        }
        // The lookup runs even with an empty table name; a null result becomes an empty string.
        userType = AppContext.licenseTable.getValue(table, "USER_TYPE");
        if (userType == null) {
            userType = "";
        }
        String uid = AppContext.ViewList.getString("vc.uid");
        // A uid is generated only when none is stored, then saved so that later requests send the
        // same id.
        if (uid == null || uid.equals("")) {
            uid = UUID.generate();
            if (AppContext.ViewList != null) {
                AppContext.ViewList.setString("vc.uid", uid);
            }
        }
        return new ProductInfo(table, version, uid, userType);
    }

    /**
     * Walks every entry element. It reads the first title's text, the term attributes of the first
     * two category elements as product name and version number, and the updated text. A missing
     * element throws, and fetchVersions reports that as a server error.
     */
    private static List parseVersions(
            final Document document, final ProductInfo pi, boolean showDialog) {

        // Runs only after requestDocument returned, so a failed request keeps the command log for
        // the next attempt.
        AppContext.commandLogMap.clear();

        List versions = new ArrayList();
        // A null document returns an empty list at once, without the not-found notice below.
        if (document == null) {
            return versions;
        }

        NodeList entries =
            document.getDocumentElement().getElementsByTagName("entry");
        NodeList nids;
        for (int i = 0; i < entries.getLength(); ++i) {
            Element entry = (Element) entries.item(i);
            String productVersionName =
                ((Element) entry.getElementsByTagName("title").item(0))
                    .getFirstChild().getNodeValue();
            nids = entry.getElementsByTagName("category");
            String productName = "";
            productName =
                ((Element) nids.item(0)).getAttributeNode("term")
                .getNodeValue();
            String versionNumber =
                ((Element) nids.item(1)).getAttributeNode("term")
                        .getNodeValue();
            String updated =
                ((Element) entry.getElementsByTagName("updated").item(0))
                    .getFirstChild().getNodeValue();
            // Keeps the date part of a value such as yyyy-MM-ddTHH:mm:ss by cutting at the last T.
            if (updated.indexOf("T") != -1) {
                updated =
                    updated.substring(0, updated.lastIndexOf("T"));
            }
            // Only isSupportedUntil receives the slash form; VersionInfo gets the dash form.
            String updatedStr = convertDate(updated);
            // Matching is by substring of the category term, so any term containing the edition
            // name matches. The Community and Think editions add each newer version with true. The
            // UML, Professional and Biz editions take the flag from isSupportedUntil. Any other
            // edition adds nothing, which leads to the not-found notice.
            if (pi.getEdition().equals("JUDE_Community")) {
                if (productName.indexOf("JUDE_Community") != -1) {
                    if (isNewerVersion(versionNumber, pi.getVersion())) {
                        versions.add(new VersionInfo(productVersionName,
                                versionNumber, updated, true));
                    }
                }
            }
            else if (pi.getEdition()
                    .equals("astah_community")) {
                if (productName.indexOf("astah_community") != -1) {
                    if (isNewerVersion(versionNumber, pi.getVersion())) {
                        versions.add(new VersionInfo(productVersionName,
                                versionNumber, updated, true));
                    }
                }
            }
            else if (pi.getEdition()
                    .equals("astah_UML")) {
                if (productName.indexOf("astah_UML") != -1) {
                    if (isNewerVersion(versionNumber, pi.getVersion())) {
                        if (isSupportedUntil(updatedStr)) {
                            versions.add(new VersionInfo(productVersionName,
                                    versionNumber, updated, true));
                        } else {
                            versions.add(new VersionInfo(productVersionName,
                                    versionNumber, updated, false));
                        }
                    }
                }
            }
            else if (pi.getEdition().equals("JUDE_Professional")) {
                if (productName.indexOf("JUDE_Professional") != -1) {
                    if (isNewerVersion(versionNumber, pi.getVersion())) {
                        if (isSupportedUntil(updatedStr)) {
                            versions.add(new VersionInfo(productVersionName,
                                    versionNumber, updated, true));
                        } else {
                            versions.add(new VersionInfo(productVersionName,
                                    versionNumber, updated, false));
                        }
                    }
                }
            }
            else if (pi.getEdition().equals("astah_professional")) {
                if (productName.indexOf("astah_professional") != -1) {
                    if (isNewerVersion(versionNumber, pi.getVersion())) {
                        if (isSupportedUntil(updatedStr)) {
                            versions.add(new VersionInfo(productVersionName,
                                    versionNumber, updated, true));
                        } else {
                            versions.add(new VersionInfo(productVersionName,
                                    versionNumber, updated, false));
                        }
                    }
                }
            }
            else if (pi.getEdition().equals("JUDE_Biz")) {
                if (productName.indexOf("JUDE_Biz") != -1) {
                    if (isNewerVersion(versionNumber, pi.getVersion())) {
                        if (isSupportedUntil(updatedStr)) {
                            versions.add(new VersionInfo(productVersionName,
                                    versionNumber, updated, true));
                        } else {
                            versions.add(new VersionInfo(productVersionName,
                                    versionNumber, updated, false));
                        }
                    }
                }
            }
            else if (pi.getEdition().equals("JUDE_Think")) {
                if (productName.indexOf("JUDE_Think") != -1) {
                    if (isNewerVersion(versionNumber, pi.getVersion())) {
                        versions.add(new VersionInfo(productVersionName,
                                versionNumber, updated, true));
                    }
                }
            }
            else if (pi.getEdition().equals("astah_think")) {
                if (productName.indexOf("astah_think") != -1) {
                    if (isNewerVersion(versionNumber, pi.getVersion())) {
                        versions.add(new VersionInfo(productVersionName,
                                versionNumber, updated, true));
                    }
                }
            }
        }

        // A dialog is shown only when showDialog is set outside batch mode; otherwise the notice
        // is logged.
        if (versions.size() == 0) {
            if (AppContext.isBatchMode() || !showDialog) {
                logMessage("app", "check_version_not_found.message");
            } else {
                MessageDialogs.showInformationDialog("app", "check_version_not_found.message");
            }
        }
        return versions;
    }

    // Turns "yyyy-MM-dd" into "yyyy/MM/dd".
    private static String convertDate(final String beforeStr) {
        String afterStr = "";
        String temp = beforeStr;
        int count = 0;
        while (temp.indexOf("-") != -1) {
            afterStr = afterStr +
            temp.substring(0, temp.indexOf("-"));
            temp = temp.substring(temp.indexOf("-") + 1, temp.length());
            // Only the first two dashes become slashes and any later ones are dropped, so
            // "a-b-c-d" gives "a/b/cd". Input without dashes is returned unchanged.
            if (count < 2) {
                afterStr = afterStr + "/";
            }
            count++;
        }
        afterStr = afterStr + temp;
        return afterStr;
    }

    // True when version is newer than targetVersion; a "b" suffix marks a beta below the release.
    private static boolean isNewerVersion(
            final String version, final String targetVersion) {

        // Major is the text before the first dot. The rest is read as minor.patch when it holds
        // another dot, with patch after the last dot. If it holds a b instead, the minor precedes
        // the b and patch is -1. Otherwise it is the minor alone with patch 0. So "6.1.2" gives
        // 6,1,2, "6.1b" gives 6,1,-1 and "6.1" gives 6,1,0; digits after b are ignored.
        // Non-numeric parts throw NumberFormatException.
        int version1 =
            Integer.valueOf(version.substring(0, version.indexOf(".")));
        String version4 =
            version.substring(version.indexOf(".") + 1, version
                    .length());
        int version2;
        int version3 = 0;
        if (version4.indexOf(".") != -1) {
            version3 =
                Integer.valueOf(version4.substring(
                        version4.lastIndexOf(".") + 1, version4.length()));
            version2 =
                Integer.valueOf(version4.substring(0, version4
                            .lastIndexOf(".")));
        } else if (version4.indexOf("b") != -1) {
            version2 =
                Integer.valueOf(version4.substring(0, version4.lastIndexOf("b")));
            version3 = -1;
        } else {
            version2 =
                Integer.valueOf(version4);
        }
        // The target version is parsed by the same rules.
        int num1 =
            Integer.valueOf(targetVersion.substring(0, targetVersion.indexOf(".")));
        String num4 =
            targetVersion.substring(targetVersion
                .indexOf(".") + 1, targetVersion.length());
        int num2;
        int num3 = 0;
        if (num4.indexOf(".") != -1) {
            num3 =
                Integer.valueOf(num4.substring(num4
                        .lastIndexOf(".")
                        + 1, num4.length()));
            num2 =
                Integer.valueOf(num4.substring(0,
                        num4.lastIndexOf(".")));
        } else if (num4.indexOf("b") != -1) {
            num2 =
                Integer.valueOf(num4.substring(0, num4.lastIndexOf("b")));
            num3 = -1;
        } else {
            num2 =
                Integer.valueOf(num4);
        }

        // Compares major, then minor, then patch, and equal triples are not newer. So "6.1.0"
        // against target "6.1" is false, while "6.1" against target "6.1b" is true because 0 > -1.
        if (num1 < version1) {
            return true;
        } else if (num1 == version1) {
            if (num2 < version2) {
                return true;
            } else if (num2 == version2) {
                if (num3 < version3) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Maps the edition code to a license table; any code other than T, U, P, N, B or E counts as
     * supported. Otherwise, checkTerm receives today's date, the published date in string and
     * calendar form, and the license run and support periods.
     */
    private static boolean isSupportedUntil(final String datePublished) {
        String appType = AppContext2.getEditionCode();
        String table = null;
        if (appType.equals("T")) {
            table = "astah_think";
        } else if (appType.equals("U")) {
            table = "astah_UML";
        } else if (appType.equals("P")) {
            table = "astah_professional";
        } else if (appType.equals("N")) {
            table = "JUDE_Professional_for_MODEREA";
        } else if (appType.equals("B")) {
            table = "JUDE_Biz";
        } else if (appType.equals("E")) {
            table = "JUDE_Enterprise";
        }
        if (table != null) {
            // Today is parsed with the same positional parser as the published date, so both
            // calendars are at midnight.
            GregorianCalendar currentDate =
                parseDate(JomtUtilities.getDateString("yyyy/MM/dd"));

            GregorianCalendar publishedUntil =
                parseDate(datePublished);

            String ea_from =
                AppContext.licenseTable.getValue(table, "USER_RUN_FROM");
            String ea_to =
                AppContext.licenseTable.getValue(table, "USER_RUN_TO");
            String as_from =
                AppContext.licenseTable.getValue(table, "USER_SUPPORT_FROM");
            String as_to =
                AppContext.licenseTable.getValue(table, "USER_SUPPORT_TO");
            String invalidKey =
                AppContext.licenseTable.checkTerm(currentDate, datePublished, publishedUntil, ea_from, ea_to, as_from, as_to);
            // Only an empty key counts as within the license terms.
            if (invalidKey.equals("")) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Unlike LatestVersionChecker.parseDate, this has no null check, so a null or short string
     * throws.
     */
    private static GregorianCalendar parseDate(final String dateStr) {
        int year = Integer.parseInt(dateStr.substring(0, 4));
        int month = Integer.parseInt(dateStr.substring(5, 7)) - 1;
        int date = Integer.parseInt(dateStr.substring(8, 10));
        return new GregorianCalendar(year, month, date);
    }
}
