package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.File;
import java.util.Properties;

import unnamed.BaseCommand;

/**
 * Keeps a table of definitions in the project: the definitions of inputPath (the path of a
 * definition file, or a table already made) become the project's named entity outputPath,
 * replacing earlier ones. Run by name ("UpdateCustomPropertyDef", on a new project of the P
 * edition) it takes the user's custom property definition file, when there is one, under
 * "customproperty_def".
 */
public class UpdateCustomPropertyDefCommand extends BaseCommand {

    /** The project's entry of the user's custom property definitions. */
    public static final String DEFINITIONS_KEY = "customproperty_def";

    /** The definitions to take: a file path or a Properties table. */
    protected Object inputPath;

    /** The key under which the project keeps them. */
    protected Object outputPath = DEFINITIONS_KEY;

    /** The argument names the key (a language: "java", "c_sharp", "c_plus"). */
    @Override
    public void setArgumentString(String argument) {
        // The argument replaces the default key DEFINITIONS_KEY, so each language keeps its own
        // entry.
        super.setArgumentString(argument);
        outputPath = argument;
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // With no input set, the user's definition file in the config directory is used. The path
        // stays set for later runs.
        if (inputPath == null) {
            inputPath = AppContext2.getUserConfigDir() + File.separator + "astah_customproperty_def.properties";
        }
        // A missing path, or one that names a directory, ends quietly and writes nothing.
        if (!(inputPath instanceof Properties) && !new File(inputPath.toString()).isFile()) {
            return;
        }
        try {
            // Without its own transaction the caller's transaction is used. A
            // BadTransactionException is still shown here and not passed on.
            if (useTransaction) {
                doc.beginTransaction();
            }
            updateDefinitions();
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (BadTransactionException e) {
            // Only a transaction begun here is aborted.
            if (useTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }

    /** Whether the project keeps definitions under the key. */
    public boolean isDefined(Object key) {
        // A null key counts as not defined. Any entity found under the key's string counts as
        // defined.
        return key != null && AppContext.ProjectAccess.getCurrentProject().doc.lookup(key.toString()) != null;
    }

    /** Puts the definitions of inputPath into the project under outputPath. */
    public void updateDefinitions() {
        Properties definitions;
        // A Properties input is passed on as it is. Anything else is taken as a file path, by its
        // toString().
        if (inputPath instanceof Properties) {
            definitions = (Properties) inputPath;
        } else {
            GolfProperties read = new GolfProperties();
            read.load(inputPath.toString());
            definitions = read;
        }
        // a table, no entity: the project keeps it as a named entry only
        AppContext.ProjectAccess.getCurrentProject().doc.getEntityRoot().setEntry(outputPath.toString(), definitions);
    }
}
