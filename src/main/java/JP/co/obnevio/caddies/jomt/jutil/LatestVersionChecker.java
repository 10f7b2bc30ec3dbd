/*
 * Runs the launch-time check for a newer release. It fetches versions from VersionFetcher and
 * takes the first entry. If that entry's number is not on the comma-separated ignore list stored
 * in ViewList, it runs CheckTask through TaskRunner.invokeAndWait to show the prompt. The finally
 * block adds the number to that list even when the prompt fails. showUpdateMessage skips the
 * prompt once the license support end date has passed; a status of 0 from the dialog opens the
 * download URL.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenURLCommand;
import JP.co.obnevio.caddies.jomt.jmodel.VersionInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.license.LicenseInfo;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LatestVersionChecker implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(LatestVersionChecker.class);

    @Override
    public void run() {
        checkLatestVersion();
    }

    private void checkLatestVersion() {
        // Nothing is fetched in batch mode or when the launch check is suppressed.
        if (!(AppContext.isBatchMode() || AppContext.suppressLaunchCheck)) {
            // With showDialog false, fetch failures and the no-newer-version notice are logged
            // rather than shown in dialogs.
            List versions = VersionFetcher.fetchVersions(300000, false);

            if (versions == null || versions.isEmpty()) {
                return;
            }

            // This preference is read only after the fetch, so the request is sent even when the
            // launch prompt is turned off.
            if (!AppContext.ViewList.getBoolean("check_latest.at_launching")) {
                return;
            }

            // parseVersions adds entries in document order, so index 0 is the first matching newer
            // entry in the feed, which need not be the highest number.
            VersionInfo latestVi = (VersionInfo) versions.get(0);

            String ignoreString = AppContext.ViewList.getString("jude.ignore.check.versions");
            List ignoreVersions = this.parseIgnoreList(ignoreString);

            try {
                if (!ignoreVersions.contains(latestVi.getVersionNumber())) {
                    this.runUpdateCheck(latestVi);
                }
            } finally {
                // A version is announced only once; afterwards it is ignored.
                if (!ignoreVersions.contains(latestVi.getVersionNumber())) {
                    String newIgnoreString;
                    // Avoids a leading comma. For example, an empty list plus 5.1 gives "5.1", and
                    // "5.0" plus 5.1 gives "5.0,5.1".
                    if (ignoreString.equals("")) {
                        newIgnoreString = ignoreString + latestVi.getVersionNumber();
                    } else {
                        newIgnoreString = ignoreString + "," + latestVi.getVersionNumber();
                    }
                    AppContext.ViewList.setString("jude.ignore.check.versions", newIgnoreString);
                }
            }
        }
    }

    /**
     * Splits on commas, trims each token and drops duplicates, so "5.0, 5.0,5.1" yields [5.0,
     * 5.1]. Consecutive commas produce no token.
     */
    private List parseIgnoreList(String ignoreString) {
        List ignorelist = new ArrayList();
        StringTokenizer st = new StringTokenizer(ignoreString, ",");
        while (st.hasMoreTokens()) {
            String s = st.nextToken().trim();
            if (!ignorelist.contains(s)) {
                ignorelist.add(s);
            }
        }
        return ignorelist;
    }

    /**
     * Blocks until the prompt task returns. An interruption is logged at info and a failure inside
     * the task at error; neither is rethrown.
     */
    private void runUpdateCheck(VersionInfo latestVi) {
        CheckTask checkTask = new CheckTask(this, latestVi);

        try {
            TaskRunner.invokeAndWait(checkTask);
        } catch (InterruptedException e) {
            logger.info("interrupted");
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }
    }

    /**
     * Package-private so that CheckTask can call it.
     */
    void showUpdateMessage(VersionInfo latestVi) {
        GregorianCalendar userSupportTo =
                parseDate(AppContext.licenseTable.getValue(LicenseInfo
                        .getProductKey(), "USER_SUPPORT_TO"));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        // Formatting today and parsing it again gives a calendar at midnight, the same as the
        // support date, so the time of day does not affect the comparison.
        String currentDateStr = dateFormat.format(new Date());
        GregorianCalendar currentDate = parseDate(currentDateStr);

        // The prompt is skipped only when the support date is strictly before today. It is still
        // shown on the last day, and when the license has no such value.
        if (userSupportTo != null && userSupportTo.before(currentDate)) {
            return;
        }

        int status = MessageDialogs.getFeedbackStatusWithArgs("app",
                "show_latest_version.message",
                new Object[] { latestVi.getVersionNumber(), latestVi.getUpdatedDate() });
        // A status of 0 opens the download URL; any other status does nothing.
        if (status == 0) {
            OpenURLCommand comd = new OpenURLCommand();
            comd.setArgumentString(AppContext2.getDownloadUrl());
            comd.execute();
        }
    }

    /**
     * Reads fixed positions: characters 0-3 give the year, 5-6 the month (minus one, because
     * Calendar months start at zero) and 8-9 the day, so any single separator works. A null input
     * gives null; a shorter string throws.
     */
    private static GregorianCalendar parseDate(final String dateStr) {
        if (dateStr == null) {
            return null;
        }
        int year = Integer.parseInt(dateStr.substring(0, 4));
        int month = Integer.parseInt(dateStr.substring(5, 7)) - 1;
        int date = Integer.parseInt(dateStr.substring(8, 10));
        return new GregorianCalendar(year, month, date);
    }
}
