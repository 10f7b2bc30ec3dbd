/*
 * Parses the arguments against the Options it is given and builds a single
 * ExportStructureInfoCommand from them. The command's output file is set only when the -o option
 * appears; otherwise it is left unset.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportStructureInfoCommand;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.util.Collection;
import java.util.Collections;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Turns "-struct" options into one ExportStructureInfoCommand; without "-o" the command writes to
 * standard output.
 */
public class StructOptionParser {

    public Collection<? extends Object> parse(Options options, String[] args) throws InvalidUsingException, ParseException {
        // DefaultParser throws ParseException for an unknown option or a missing required one,
        // such as -f where the Options came from StructOptions.create, and then no command is
        // built.
        CommandLine line = new DefaultParser().parse(options, args);
        ExportStructureInfoCommand command = new ExportStructureInfoCommand();
        if (line.hasOption(StructOptions.OUTPUT)) {
            command.setOutputFile(line.getOptionValue(StructOptions.OUTPUT));
        }
        return Collections.singletonList(command);
    }
}
