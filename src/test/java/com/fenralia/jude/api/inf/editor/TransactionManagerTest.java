/*
 * These tests cover TransactionManager and the activity diagram editor, working against
 * ProjectManager's current project. Each test saves the current project first and restores it in
 * finally, so tests that clear or create a project leave that shared state as they found it. Edits
 * run between beginTransaction and endTransaction. The tests check that the editor and
 * presentation setters refuse work outside a transaction with InvalidEditingException key
 * "badTransaction", and leave the model unchanged. They also check that a rule violation inside a
 * transaction is refused with its own key before the transaction is aborted.
 */
package com.fenralia.jude.api.inf.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectManager;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TransactionManagerTest {

    @Test
    void refusesTransactionsWithoutProject() {
        Project open = ProjectManager.getCurrentProject();
        // With no current project, beginTransaction and endTransaction both throw
        // BadTransactionException, and isInTransaction reports false.
        ProjectManager.setProject(null);
        try {
            assertThrows(BadTransactionException.class, TransactionManager::beginTransaction);
            assertThrows(BadTransactionException.class, TransactionManager::endTransaction);
            assertFalse(TransactionManager.isInTransaction());
        } finally {
            ProjectManager.setProject(open);
        }
    }

    @Test
    void activityEditorDrawsAFlowInTheTransactionAndRefusesOneOutOfTheFinalNode() throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        Project open = ProjectManager.getCurrentProject();
        try {
            // create makes a new project, which accessor.getProject returns below; this is why the
            // open project was saved first.
            accessor.create();
            ActivityDiagramEditor editor = accessor.getDiagramEditorFactory().getActivityDiagramEditor();
            TransactionManager.beginTransaction();
            IActivityDiagram diagram = editor.createActivityDiagram(accessor.getProject(), "Order");
            INodePresentation lane = editor.createPartition(null, null, "Shop", false);
            INodePresentation start = editor.createInitialNode("start", new Point2D.Double(10, 10));
            INodePresentation pack = editor.createAction("Pack", new Point2D.Double(100, 10));
            INodePresentation decide = editor.createDecisionMergeNode(null, new Point2D.Double(200, 10));
            INodePresentation end = editor.createFinalNode("end", new Point2D.Double(300, 10));
            // The three flows chain start to pack to decide to end.
            ILinkPresentation first = editor.createFlow(start, pack);
            ILinkPresentation next = editor.createFlow(pack, decide);
            ILinkPresentation last = editor.createFlow(decide, end);
            TransactionManager.endTransaction();
            // containsAll only checks that each created presentation is on the diagram, not their
            // order or that nothing else is there.
            assertTrue(Arrays.asList(diagram.getPresentations()).containsAll(List.of(lane, start, pack, decide, end, first, next, last)));

            TransactionManager.beginTransaction();
            // The refused call runs inside an open transaction, so its key "invalidSource" comes
            // from the flow rule for the final node and not from a missing transaction.
            InvalidEditingException refused = assertThrows(InvalidEditingException.class, () -> editor.createFlow(end, pack));
            // Closes the transaction that was opened for the refused call, so it does not stay
            // open into close.
            TransactionManager.abortTransaction();
            assertEquals("invalidSource", refused.getKey());
            accessor.close();
        } finally {
            ProjectManager.setProject(open);
        }
    }
    @Test
    void job14APresentationIsResizedInATransactionAndRefusedOutOfOne() throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        Project open = ProjectManager.getCurrentProject();
        try {
            accessor.create();
            ActivityDiagramEditor editor = accessor.getDiagramEditorFactory().getActivityDiagramEditor();
            TransactionManager.beginTransaction();
            editor.createActivityDiagram(accessor.getProject(), "Order");
            INodePresentation pack = editor.createAction("Pack", new Point2D.Double(100, 10));
            TransactionManager.endTransaction();
            // The width is read after the commit, so it is the width the action was created with.
            double width = pack.getWidth();
            // Outside a transaction the setter is refused with "badTransaction", and the next
            // assertion shows the width did not change.
            InvalidEditingException refused = assertThrows(InvalidEditingException.class, () -> pack.setWidth(width + 40));
            assertEquals("badTransaction", refused.getKey());
            assertEquals(width, pack.getWidth());
            TransactionManager.beginTransaction();
            // The same change made inside a transaction takes effect: the width grows by 40.
            pack.setWidth(width + 40);
            TransactionManager.endTransaction();
            assertEquals(width + 40, pack.getWidth());
            accessor.close();
        } finally {
            ProjectManager.setProject(open);
        }
    }

    @Test
    void job15AnActionOutOfATransactionIsRefused() throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        Project open = ProjectManager.getCurrentProject();
        try {
            accessor.create();
            ActivityDiagramEditor editor = accessor.getDiagramEditorFactory().getActivityDiagramEditor();
            TransactionManager.beginTransaction();
            IActivityDiagram diagram = editor.createActivityDiagram(accessor.getProject(), "Order");
            TransactionManager.endTransaction();
            // The count taken before the refused call shows that createAction added no
            // presentation when it was refused.
            int shown = diagram.getPresentations().length;
            InvalidEditingException refused = assertThrows(InvalidEditingException.class,
                    () -> editor.createAction("Pack", new Point2D.Double(100, 10)));
            assertEquals("badTransaction", refused.getKey());
            assertEquals(shown, diagram.getPresentations().length);
            accessor.close();
        } finally {
            ProjectManager.setProject(open);
        }
    }
}
