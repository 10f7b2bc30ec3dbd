package com.fenralia.jude.cmdline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class JudeCommandRunnerTest {

    @Test
    void oneArgumentPrintsTheUsageAndExitsWithBadOptions() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp",
                System.getProperty("java.class.path"), JudeCommandRunner.class.getName(), "-image")
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(JudeCommandRunner.INVALID_COMMAND_OPTIONS & 0xff, process.waitFor() & 0xff);
        assertTrue(output.contains("Usage: com.fenralia.jude.cmdline.JudeCommandRunner"), output);
    }
}
