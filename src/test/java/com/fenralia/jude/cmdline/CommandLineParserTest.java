/*
 * These tests check CommandLineParser. parseCommands throws InvalidCommandOptionsException for
 * option sets that no command family accepts. A -diff run is not headless and takes its first file
 * as the project path. A -presentation run yields a single ExportPresentationInfoCommand.
 */
package com.fenralia.jude.cmdline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportPresentationInfoCommand;

import java.util.List;

import org.junit.jupiter.api.Test;

class CommandLineParserTest {

    /**
     * Builds a fresh parser for the arguments and expects only parseCommands to throw.
     */
    private static void assertRefused(String... args) {
        assertThrows(InvalidCommandOptionsException.class, () -> new CommandLineParser(args).parseCommands());
    }

    @Test
    void refusesOptionsThatNoFamilyRuns() {
        assertRefused("-f", "a.asta");
        assertRefused("-image");
        assertRefused("-image", "-f", "a.asta", "-t", "gif");
        assertRefused("-image", "-f", "a.asta", "-r", "high");
        assertRefused("-image", "-f", "a.asta", "-x");
        assertRefused("-diff", "a.asta");
        assertRefused("-js", "-f", "a.asta");
    }

    @Test
    void onlyDiffRunsWithDisplayAndOpensItsBaseProject() {
        CommandLineParser diff = new CommandLineParser(new String[] {"-diff", "base.asta", "reference.asta"});
        // Of the two families checked here, -diff reports needing a display and -image reports
        // headless.
        assertFalse(diff.isHeadless());
        assertEquals("base.asta", diff.getProjectPath());
        assertTrue(new CommandLineParser(new String[] {"-image", "-f", "a.asta"}).isHeadless());
    }

    @Test
    void presentationFamilyHandsOnItsCommand() throws Exception {
        List commands = new CommandLineParser(new String[] {"-presentation", "-f", "a.asta", "-o", "out"}).parseCommands();
        assertEquals(1, commands.size());
        assertTrue(commands.get(0) instanceof ExportPresentationInfoCommand);
    }
}
