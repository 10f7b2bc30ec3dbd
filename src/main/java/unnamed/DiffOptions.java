package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * The options of the command-line family "-diff": compare a base project file with a reference
 * project file.
 */
public class DiffOptions {
    public static final String DIFF = "diff";

    public static Options create() {
        Options options = new Options();
        options.addOption(Option.builder(DIFF).numberOfArgs(2).required()
                .argName("base project file> <reference project file")
                .desc("compare two project files (.jude/.asta)").build());
        return options;
    }
}
