package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * The options of the command-line family "-struct". No present code shows the work of this family,
 * so it takes only its flag and the project file.
 */
public class StructOptions {
    public static Options create() {
        Options options = new Options();
        options.addOption(Option.builder("f").longOpt("file").hasArg().argName("target file")
                .desc("target file").build());
        options.addOption("struct", false, "struct");
        return options;
    }
}
