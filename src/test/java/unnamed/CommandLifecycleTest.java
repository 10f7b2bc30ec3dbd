/*
 * These tests check the lifecycle rules of BaseCommand by running ProbeCommand and reading what it
 * records in ProbeCommand.RUNS. Before each test the static run list is cleared, ProbeCommand gets
 * a fresh EntityStore, and the loader is pointed at this package, where command names such as
 * "Probe" are looked up. The tests cover a failing command, the argument after "%", and an
 * anonymous command that chains three probes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules the commands rest on: a failing command leaves the model as it was, "Name%arg" reaches
 * setArgumentString, and a Seq command runs the commands it chains in order, each to its end.
 */
class CommandLifecycleTest {

    private final CommandLoader loader = new CommandLoader();

    @BeforeEach
    void reset() {
        // RUNS and store are static, so they are reset here to keep one test's runs and entities
        // out of the next.
        ProbeCommand.RUNS.clear();
        ProbeCommand.store = new EntityStore();
        loader.setCommandPackage("unnamed");
    }

    @Test
    void failingCommandAbortsItsTransaction() {
        EntityStore store = ProbeCommand.store;
        // The entity count taken before the failing run is compared afterwards to show that
        // nothing stayed in the store.
        int before = store.getAllEntities().size();
        BaseCommand parent = new ProbeCommand();

        assertThrows(IllegalStateException.class, () -> parent.executeCommand("Probe%fail"));

        // After the throw, the store is no longer in a transaction and holds the same number of
        // entities.
        assertFalse(store.isInTransaction());
        assertEquals(before, store.getAllEntities().size());
        assertEquals(Arrays.asList("fail"), ProbeCommand.RUNS);
    }

    @Test
    void commandTextCarriesTheArgumentAfterThePercentSign() {
        new ProbeCommand().executeCommand("Probe%a.asta");
        new ProbeCommand().executeCommand("Probe%");
        new ProbeCommand().executeCommand("Unknown%x");

        // "Probe%a.asta" records "a.asta", "Probe%" with nothing after the sign records "null",
        // and "Unknown%x" records nothing at all.
        assertEquals(Arrays.asList("a.asta", "null"), ProbeCommand.RUNS);
    }

    @Test
    void seqCommandRunsItsStepsInOrderAndSeesTheirEndStates() {
        ProbeCommand first = new ProbeCommand();
        first.setArgumentString("first");
        ProbeCommand second = new ProbeCommand();
        second.setArgumentString("second");
        // A nonzero end state on the second step is what stops the chain.
        second.endState = 1;
        ProbeCommand third = new ProbeCommand();
        third.setArgumentString("third");

        // Runs each step through executeCommand and stops at the first nonzero end state, copying
        // it as its own; so third never runs and seq ends with state 1.
        BaseCommand seq = new BaseCommand() {
            @Override
            public void execute() {
                for (ProbeCommand step : new ProbeCommand[] {first, second, third}) {
                    executeCommand(step);
                    if (step.getEndState() != 0) {
                        setEndState(step.getEndState());
                        return;
                    }
                }
            }
        };
        // The point is set on seq before start; the last assertion shows the first chained step
        // got (3, 4) as its clicked point.
        seq.setLastPoint(new java.awt.Point(3, 4));
        seq.start();

        assertEquals(Arrays.asList("first", "second"), ProbeCommand.RUNS);
        assertEquals(1, seq.getEndState());
        assertTrue(first.getClickedPoint().equals(new java.awt.Point(3, 4)));
    }
}
