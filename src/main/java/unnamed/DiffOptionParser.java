package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.CompareProjectCommand;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Turns "-diff base reference" into one CompareProjectCommand; the base project is the one the
 * runner has opened, the command compares it with the reference file.
 */
public class DiffOptionParser {

    public Collection<? extends Object> parse(Options options, String[] args) throws InvalidUsingException, ParseException {
        // The option is required, so a command line without -diff fails here with ParseException.
        CommandLine line = new DefaultParser().parse(options, args);
        String[] files = line.getOptionValues(DiffOptions.DIFF);
        CompareProjectCommand command = new CompareProjectCommand();
        // files[1] is the reference file. files[0], the base, is the project the runner has
        // already opened.
        command.setFile(new File(files[1]));
        return Collections.singletonList(command);
    }
}
