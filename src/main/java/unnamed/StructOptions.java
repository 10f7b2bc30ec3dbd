package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * The options of the command-line family "-struct": write the structure of the project as a tag
 * tree, to standard output or to an output file.
 */
public class StructOptions {
    public static final String OUTPUT = "o";

    public static Options create() {
        Options options = new Options();
        // -f is required, so parsing fails without it.
        options.addOption(Option.builder("f").longOpt("file").hasArg().argName("target file")
                .desc("target file").required().build());
        // -struct takes no argument; it only selects this family of options.
        options.addOption("struct", false, "write the structure of the project");
        // Built from OUTPUT, so this option and the parser's hasOption check share one name.
        options.addOption(Option.builder(OUTPUT).longOpt("output").hasArg().argName("output file")
                .desc("output file").build());
        return options;
    }
}
