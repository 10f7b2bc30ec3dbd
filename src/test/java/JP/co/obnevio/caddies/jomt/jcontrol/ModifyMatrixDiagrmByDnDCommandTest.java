/*
 * Builds a project holding a use case diagram that shows the use case Order, a class diagram that
 * shows the class Item, and an empty matrix diagram. It then runs ModifyMatrixDiagrmByDnDCommand
 * twice, first with both diagrams and then with the use case diagram alone, and checks the headers
 * the matrix ends up with. The second drop repeats a diagram already present, so the unchanged row
 * count shows it is not added twice.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.matrix.UMatrixDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Diagrams dropped on a matrix editor head its rows (use case diagrams) or its columns (class
 * diagrams), with their elements under them, and only once.
 */
class ModifyMatrixDiagrmByDnDCommandTest {

    @AfterEach
    void closeProject() {
        // The current project is static in AppContext, so it is cleared after the test for the
        // tests that follow.
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    @Test
    void droppedDiagramsHeadTheMatrixOnce() {
        Project project = new Project();
        // The project becomes current before any of its entities are made.
        AppContext.ProjectAccess.setCurrentProject(project);
        JomtEntityStore store = project.doc;
        store.beginTransaction();
        UPackageImp pkg = new UPackageImp();
        store.addEntity(pkg);
        UModelElement order = ClassifierFactory.createUseCase(store, pkg, "Order");
        UModelElement item = ClassifierFactory.createClass(store, pkg, "Item");
        UDiagramImp useCases = diagram(store, "UseCase Diagram", order);
        UDiagramImp classes = diagram(store, "Class Diagram", item);
        UMatrixDiagramImp matrix = new UMatrixDiagramImp();
        store.addEntity(matrix);
        // All entities, including those made by diagram(), are added inside this one transaction.
        store.commitTransaction();

        drop(matrix, useCases, classes);
        // Dropping the same use case diagram again must leave the rows as they were.
        drop(matrix, useCases);

        List rows = matrix.getRowHeaders();
        // Two rows: the diagram's header and the header of Order, whose parent is the diagram's
        // header.
        assertEquals(2, rows.size());
        assertSame(useCases, header(rows, 0).getModel());
        assertSame(order, header(rows, 1).getModel());
        assertSame(header(rows, 0), header(rows, 1).getParent());
        List columns = matrix.getColumnHeaders();
        assertEquals(2, columns.size());
        // The column at index 1 is Item, shown on the class diagram, and it is flagged as a column
        // header.
        assertSame(item, header(columns, 1).getModel());
        assertTrue(header(columns, 1).isColumnHeader());
    }

    private static void drop(UMatrixDiagramImp matrix, UDiagramImp... diagrams) {
        ModifyMatrixDiagrmByDnDCommand command = new ModifyMatrixDiagrmByDnDCommand();
        command.setMatrixDiagram(matrix);
        // LinkedHashSet keeps the arguments' order, so the command receives the diagrams in the
        // order given.
        command.setDiagrams(new LinkedHashSet(Arrays.asList(diagrams)));
        // Runs the command by calling execute directly.
        command.execute();
    }

    private static IHeaderCellPresentation header(List headers, int index) {
        return (IHeaderCellPresentation) headers.get(index);
    }

    /**
     * Adds an empty diagram of the given type with one presentation of shown on it. The caller
     * must have a transaction open, since each entity is added to the store before its properties
     * are set.
     */
    private static UDiagramImp diagram(JomtEntityStore store, String type, UModelElement shown) {
        UDiagramImp diagram = new UDiagramImp();
        store.addEntity(diagram);
        diagram.setDiagramType(type);
        ClassifierPresentation p = new ClassifierPresentation();
        store.addEntity(p);
        p.setModel(shown);
        p.setDiagram(diagram);
        return diagram;
    }
}
