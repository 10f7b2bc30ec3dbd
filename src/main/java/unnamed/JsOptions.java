package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * The options of the command-line family "-js". No present code shows the work of this family,
 * so it takes only its flag and the project file.
 */
public class JsOptions {
    public static Options create() {
        Options options = new Options();
        // Unlike the -image family, -f is not required here.
        options.addOption(Option.builder("f").longOpt("file").hasArg().argName("target file")
                .desc("target file").build());
        options.addOption("js", false, "js");
        return options;
    }
}
