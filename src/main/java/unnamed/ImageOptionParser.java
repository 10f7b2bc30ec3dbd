package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.JudeToPngCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Turns "-image" options into one batch JudeToPngCommand over every diagram of the open project
 * ("multi"); without "-o" the command keeps its default, the export directory.
 */
public class ImageOptionParser {

    public Collection<? extends Object> parse(Options options, String[] args) throws InvalidUsingException, ParseException {
        CommandLine line = new DefaultParser().parse(options, args);
        // Lowercased so "PNG" and "png" match; without -t the type is png.
        String type = line.getOptionValue(ImageOptions.TYPE, "png").toLowerCase();
        if (!"png".equals(type) && !"jpg".equals(type) && !"emf".equals(type)) {
            throw new ParseException("Unknown image type: " + type);
        }
        // EMF export belongs to the UML and professional editions.
        if ("emf".equals(type) && !"U".equals(AppContext2.getEditionCode())
                && !"P".equals(AppContext2.getEditionCode())) {
            throw new InvalidUsingException(InvalidUsingException.ILLEGAL_USE_ERROR_KEY,
                    InvalidUsingException.ILLEGAL_USE_ERROR_MESSAGE);
        }
        // -1 means no resolution given. Only a positive value reaches the command, so 0 or a
        // negative one keeps the command's own.
        double resolution = -1;
        if (line.hasOption(ImageOptions.RESOLUTION)) {
            // A value that is not a number throws NumberFormatException, which the caller reports.
            resolution = Double.parseDouble(line.getOptionValue(ImageOptions.RESOLUTION));
        }
        // Set up for unattended runs: no dialogs, and existing files are overwritten without
        // asking.
        JudeToPngCommand command = new JudeToPngCommand();
        command.setArgumentString("multi");
        command.setInteractive(false);
        command.setConfirmOverwrite(false);
        command.setBatchMode(true);
        if (line.hasOption(ImageOptions.OUTPUT)) {
            String dir = line.getOptionValue(ImageOptions.OUTPUT);
            // A trailing separator is added once, e.g. "out" becomes "out/" on Unix, so file names
            // can be appended.
            command.setOutputDirectory(dir.endsWith(File.separator) ? dir : dir + File.separator);
        }
        command.setImageType(type);
        command.setResizeFont(line.hasOption(ImageOptions.RESIZED));
        if (resolution > 0) {
            command.setResolution(resolution);
        }
        return Collections.singletonList(command);
    }
}
