package JP.co.obnevio.caddies.jomt.license;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The terms of the installed licences, per product key (USER_TYPE, USER_NAME, USER_RUN_FROM/TO,
 * USER_SUPPORT_FROM/TO, dates as yyyy/MM/dd). Only licences that LicenseFileChecker accepts are
 * put here, so the table is empty while the program runs unlicensed.
 */
public class LicenseTable {

    private final Map<String, Properties> licences = new HashMap<String, Properties>();

    /**
     * Synchronized with getValue and clear, since checkLicense rebuilds the table while it may be
     * read.
     */
    public synchronized void put(String product, Properties fields) {
        licences.put(product, fields);
    }

    public synchronized void clear() {
        licences.clear();
    }

    /** A field of the licence of the product, or null when there is none. */
    public synchronized String getValue(Object product, String field) {
        Properties fields = product == null ? null : licences.get(product.toString());
        return fields == null ? null : fields.getProperty(field);
    }

    /**
     * Checks the licence terms against today and against the publication of a release: returns
     * "" when every term holds, otherwise the name of the first term that fails. A licence
     * without a run term (no licence at all) fails on USER_RUN_FROM.
     */
    public String checkTerm(GregorianCalendar today, String datePublished, GregorianCalendar published,
            String runFrom, String runTo, String supportFrom, String supportTo) {
        GregorianCalendar from = parse(runFrom);
        // The run start is required: a missing or unparsable USER_RUN_FROM fails, while the other
        // three terms are optional.
        if (from == null || today.before(from)) {
            return "USER_RUN_FROM";
        }
        GregorianCalendar to = parse(runTo);
        // parse() gives midnight at the start of the day. A today with a time past midnight
        // therefore already fails on the USER_RUN_TO day itself.
        if (to != null && today.after(to)) {
            return "USER_RUN_TO";
        }
        GregorianCalendar sFrom = parse(supportFrom);
        // Support terms are checked against the publication date, not today, and skipped when it
        // is null.
        if (sFrom != null && published != null && published.before(sFrom)) {
            return "USER_SUPPORT_FROM";
        }
        GregorianCalendar sTo = parse(supportTo);
        if (sTo != null && published != null && published.after(sTo)) {
            return "USER_SUPPORT_TO";
        }
        return "";
    }

    static GregorianCalendar parse(String date) {
        // Only the "yyyy/MM/dd" positions are read, and the separators are not checked. Anything
        // shorter than 10 characters gives null.
        if (date == null || date.length() < 10) {
            return null;
        }
        try {
            return new GregorianCalendar(Integer.parseInt(date.substring(0, 4)),
                    Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8, 10)));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
