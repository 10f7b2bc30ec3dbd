/*
 * Turns the raw argument array into a list of commands for one of five modes: image, struct,
 * presentation, js or diff. The constructor builds an Options set for each mode and pulls out the
 * project path, and the mode is the first mode flag found in the array. isHeadless and
 * parseCommands each rescan the stored array, so they can be called in either order after
 * construction. parseCommands hands the whole array to the chosen mode's parser. It turns a
 * missing mode, any parse failure or an empty result into InvalidCommandOptionsException.
 */
package com.fenralia.jude.cmdline;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

import unnamed.DiffOptionParser;
import unnamed.DiffOptions;
import unnamed.ImageOptionParser;
import unnamed.ImageOptions;
import unnamed.JsOptionParser;
import unnamed.JsOptions;
import unnamed.PresentationOptionParser;
import unnamed.PresentationOptions;
import unnamed.StructOptionParser;
import unnamed.StructOptions;

public class CommandLineParser {
    
    /**
     * These are the mode codes from getCommandType, which uses -1 for none. Being final with
     * constant initializers, they are compile-time constants, which is what lets the switches use
     * these instance fields as case labels.
     */
    private final int IMAGE_TYPE = 0;
    private Options imageOptions;

    private final int STRUCT_TYPE = 1;
    private Options structOptions;

    private final int PRESENTATION_TYPE = 2;
    private Options presentationOptions;

    private final int JS_TYPE = 3;
    private Options jsOptions;

    private final int DIFF_TYPE = 4;
    private Options diffOptions;
    
    private String projectPath;
    private List commands;
    private String[] args;
    
    public CommandLineParser(String[] args) {
        imageOptions = ImageOptions.create();
        structOptions = StructOptions.create();
        presentationOptions = PresentationOptions.create();
        jsOptions = JsOptions.create();
        diffOptions = DiffOptions.create();
        
        this.args = args;

        // The loop stops one short of the end, so a flag in last place with no value after it is
        // ignored. It never breaks, so a later flag wins: -f a -f b gives b, and -diff base ref
        // gives base.
        for(int i = 0; i < args.length - 1; i++) {
            if("-f".equals(args[i]) || "--file".equals(args[i]) 
            		|| "-diff".equals(args[i])) {
                projectPath = args[i + 1];
            }
        }
    }
    
    public String getProjectPath() {
        return projectPath;
    }

    /**
     * Only diff mode keeps a display; any other result, including -1 for no mode flag, is
     * headless.
     */
    public boolean isHeadless() {
        switch (getCommandType(this.args)) {
        case DIFF_TYPE:
            return false;
        default:
            break;
        }
        return true;
    }

    public List parseCommands() throws InvalidCommandOptionsException {
        HelpFormatter hf = new HelpFormatter();
        int type = getCommandType(args);
        
        if(type < 0) {
            printUsage(hf);
            throw new InvalidCommandOptionsException("Invalid command options.");
        }

        if(type != -1) {
            commands = new ArrayList();
        }

        // Every branch passes the full argument array, not only the tokens after the mode flag, to
        // that mode's parser along with its Options, and keeps the parser's exception as the
        // cause.
        switch(type) {
        case IMAGE_TYPE:
            try {
                ImageOptionParser imageParser = new ImageOptionParser();
                commands.addAll(imageParser.parse(imageOptions, args));
            } catch (ParseException e) {
                // Image mode alone prints its option help here, and it does so for a non-numeric
                // value too; the other modes fail without printing.
                hf.printHelp("Export Image Options", imageOptions);
                throw new InvalidCommandOptionsException("Invalid command options.", e);
            } catch (NumberFormatException e) {
                hf.printHelp("Export Image Options", imageOptions);
                throw new InvalidCommandOptionsException("Invalid command options.", e);
            } catch (InvalidUsingException e) {
                throw new InvalidCommandOptionsException("Invalid Using Exception", e);
            }
            break;
        case STRUCT_TYPE:
            try {
                StructOptionParser structParser = new StructOptionParser();
                commands.addAll(structParser.parse(structOptions, args));
            } catch (ParseException e) {
                throw new InvalidCommandOptionsException("Invalid command options.", e);
            } catch (InvalidUsingException e) {
                throw new InvalidCommandOptionsException("Invalid Using Exception", e);
            }
            break;
        case PRESENTATION_TYPE:
            try {
                PresentationOptionParser presentationParser = new PresentationOptionParser();
                commands.addAll(presentationParser.parse(presentationOptions, args));
            } catch (ParseException e) {
                throw new InvalidCommandOptionsException("Invalid command options.", e);
            } catch (InvalidUsingException e) {
                throw new InvalidCommandOptionsException("Invalid Using Exception", e);
            }
            break;
        case JS_TYPE:
            try {
                JsOptionParser jsParser = new JsOptionParser();
                commands.addAll(jsParser.parse(jsOptions, args));
            } catch (ParseException e) {
                throw new InvalidCommandOptionsException("Invalid command options.", e);
            } catch (InvalidUsingException e) {
                throw new InvalidCommandOptionsException("Invalid Using Exception", e);
            }
            break;
        case DIFF_TYPE:
            try {
                DiffOptionParser diffParser = new DiffOptionParser();
                commands.addAll(diffParser.parse(diffOptions, args));
            } catch (ParseException e) {
                throw new InvalidCommandOptionsException("Invalid command options.", e);
            } catch (InvalidUsingException e) {
                throw new InvalidCommandOptionsException("Invalid Using Exception", e);
            }
            break;
        default:
            break;
        }
        
        // A parser that succeeds but returns no commands still counts as invalid input.
        if(commands == null || commands.isEmpty()) {
            printUsage(hf);
            throw new InvalidCommandOptionsException("Invalid command options.");
        }

        return commands;
    }
    
    /**
     * Every invalid case shows the image-mode option help, whatever mode was requested.
     */
    private void printUsage(HelpFormatter hf) {
        hf.printHelp("Export Image Options", imageOptions);
    }
    
    /**
     * Scanning left to right, this returns on the first mode flag, so -f p -js -image yields
     * JS_TYPE. Null, empty input or no mode flag yields -1.
     */
    private int getCommandType(String[] args) {
        if(args != null && args.length > 0) {
            for(int i = 0; i < args.length; i++) {
                if("-image".equals(args[i])) {
                    return IMAGE_TYPE;
                } else if ("-struct".equals(args[i])) {
                    return STRUCT_TYPE;
                } else if ("-presentation".equals(args[i])) {
                    return PRESENTATION_TYPE;
                } else if ("-js".equals(args[i])) {
                    return JS_TYPE;
                } else if ("-diff".equals(args[i])) {
                    return DIFF_TYPE;
                }
            }
        }
        
        return -1;
    }
}
