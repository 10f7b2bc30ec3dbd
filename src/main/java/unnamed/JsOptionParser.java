package unnamed;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.util.Collection;
import java.util.Collections;

import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Checks "-js" options. No present command does the work of this family, so it yields no
 * command, and CommandLineParser refuses the options as it does an unknown family.
 */
public class JsOptionParser {

    public Collection<? extends Object> parse(Options options, String[] args) throws InvalidUsingException, ParseException {
        // Parsed only so unknown or malformed options still throw ParseException; the result is
        // discarded.
        new DefaultParser().parse(options, args);
        return Collections.emptyList();
    }
}
