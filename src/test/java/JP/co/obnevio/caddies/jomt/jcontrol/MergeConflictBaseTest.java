/*
 * Checks that MergeConflictDetector.applyAll hands applyConflicts only the conflicts of rows
 * chosen for merging. It also checks that a choice made on one ConflictElement carries over to
 * another row that shares its incoming element. An anonymous subclass records the conflicts
 * instead of applying them. Choices are set with applyChoice before applyAll runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jview.ConflictElement;
import JP.co.obnevio.caddies.jomt.jview.ElementPairConflict;
import JP.co.obnevio.caddies.jomt.jview.MergeConflict;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The merge applies what the user chose: the detector conflict of a merged row is applied, that
 * of a kept row is not, and a choice passes on to the rows of the same element.
 */
class MergeConflictBaseTest {

    /**
     * Gathers every conflict passed to applyConflicts, in call order, so the assertion can compare
     * it with exactly the merged row's conflict.
     */
    private final List applied = new ArrayList();

    private final MergeConflictDetector detector = new MergeConflictDetector() {
        @Override
        protected List applyConflicts(EntityStore baseStore, EntityRoot refModel, List conflicts) {
            applied.addAll(conflicts);
            return new ArrayList();
        }
    };

    /**
     * Each row gets a fresh named base package paired with the given incoming package. Two rows
     * given the same incoming package are therefore related.
     */
    private static ConflictElement row(String baseName, UPackageImp incoming) {
        UPackageImp base = new UPackageImp();
        base.setNameString(baseName);
        MergeConflict mc = new ElementPairConflict(base, incoming, false);
        return new ConflictElement(mc, base, incoming);
    }

    @Test
    void onlyMergedRowsAreAppliedAndChoicesReachRelatedRows() {
        UPackageImp shared = new UPackageImp();
        // kept and related share the incoming package; merged has its own, so the choice made on
        // merged must not reach the other two.
        ConflictElement kept = row("a", shared);
        ConflictElement related = row("b", shared);
        ConflictElement merged = row("c", new UPackageImp());
        List rows = Arrays.asList(kept, related, merged);

        // Both choices are made before applyAll, which the assertions expect to act on them.
        kept.applyChoice(false, rows);
        merged.applyChoice(true, rows);
        detector.applyAll(new EntityStore(), null, rows);

        assertEquals(Arrays.asList(merged.getConflict()), applied);
        // related was never chosen directly, so false here shows that kept's choice passed on to
        // it.
        assertEquals(false, related.isMerge());
        assertEquals(false, related.isConflict());
    }
}
