package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * The options of the command-line family "-presentation": write the position and size of the
 * presentations of each diagram as CSV files.
 */
public class PresentationOptions {
    public static final String PRESENTATION = "presentation";
    public static final String FILE = "f";
    public static final String OUTPUT = "o";

    public static Options create() {
        Options options = new Options();
        // -f is required, so every parse without a target file fails.
        options.addOption(Option.builder(FILE).longOpt("file").hasArg().argName("target file")
                .desc("target file").required().build());
        // -presentation takes no argument; it only selects this family of options.
        options.addOption(PRESENTATION, false, "export presentation information to csv");
        options.addOption(Option.builder(OUTPUT).longOpt("output").hasArg().argName("output dir")
                .desc("output dir").build());
        return options;
    }
}
