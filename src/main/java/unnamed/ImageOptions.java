/*
 * Builds a fresh commons-cli Options set on each call; -f, -o, -t and -r each take one argument.
 * The short names are public constants so ImageOptionParser reads the values by the same keys.
 */
package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * The options of the command-line family "-image": export every diagram of the project file as
 * images.
 */
public class ImageOptions {
    public static final String IMAGE = "image";
    public static final String FILE = "f";
    public static final String OUTPUT = "o";
    public static final String TYPE = "t";
    public static final String RESIZED = "resized";
    public static final String RESOLUTION = "r";

    public static Options create() {
        Options options = new Options();
        // Required, so parsing fails with a ParseException when -f is missing.
        options.addOption(Option.builder(FILE).longOpt("file").hasArg().argName("target file")
                .desc("target file").required().build());
        options.addOption(IMAGE, false, "export documents to image");
        options.addOption(Option.builder(OUTPUT).longOpt("output").hasArg().argName("output dir")
                .desc("output dir").build());
        // The value is free text here; ImageOptionParser lowercases it, defaults to png and
        // rejects other types.
        options.addOption(Option.builder(TYPE).longOpt("type").hasArg().argName("image type")
                .desc("png/jpg/emf (emf is supported by uml or professional only.)").build());
        options.addOption(RESIZED, false,
                "resized export image's font(Main purpose:Exporting at other OS)");
        options.addOption(Option.builder(RESOLUTION).longOpt("resolution").hasArg()
                .argName("dpi").desc("resolution of the images").build());
        return options;
    }
}
