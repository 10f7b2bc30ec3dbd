/*
 * Parses the "-presentation" command line with the options given and returns a one-element list
 * holding a single presentation-info export command. Only "-o" is read here, and it sets the
 * output directory.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportPresentationInfoCommand;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.util.Collection;
import java.util.Collections;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Turns "-presentation" options into one ExportPresentationInfoCommand; without "-o" the command
 * keeps its default, the export directory.
 */
public class PresentationOptionParser {

    public Collection<? extends Object> parse(Options options, String[] args) throws InvalidUsingException, ParseException {
        // Commons CLI throws a ParseException when the required "-f" is missing or an option is
        // unknown, and this happens before any command is built.
        CommandLine line = new DefaultParser().parse(options, args);
        ExportPresentationInfoCommand command = new ExportPresentationInfoCommand();
        if (line.hasOption(PresentationOptions.OUTPUT)) {
            command.setOutputDirectory(line.getOptionValue(PresentationOptions.OUTPUT));
        }
        // The returned list is immutable and always holds exactly one command.
        return Collections.singletonList(command);
    }
}
