/*
 * Checks the rules the diagram presentations follow, using small hand-built shapes. The two static
 * helpers build rectangles and a two-point line between them, and each nested group covers one
 * area: moving and resizing, server and client links, stored and aborted state, loading, hyperlink
 * text, labels, layout, and the clipboard and validity checks. Tests that create model elements
 * open a transaction on a fresh store and commit it before asserting. The clipboard test changes a
 * static field, so it puts the previous value back in a finally block.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jutil.DefaultModelBuilder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.XmiReaderFactory;

class PresentationRulesTest {

    /**
     * Places the top-left corner at (x, y) with the given size; every expected coordinate below is
     * derived from these four values.
     */
    static RectPresentation rect(double x, double y, double w, double h) {
        RectPresentation r = new RectPresentation();
        r.setLocation(new Pnt2d(x, y));
        r.setSize(w, h);
        return r;
    }

    /**
     * Draws a horizontal line at y = 10 from the source's right edge to the target's left edge, so
     * rect(0, 0, 100, 50) to rect(300, 0, 100, 50) gives (100, 10) and (300, 10). Setting both
     * ends also makes the line a client of each rectangle, which the link tests check straight
     * after this call.
     */
    static BinaryRelationPresentation line(RectPresentation source, RectPresentation target) {
        BinaryRelationPresentation line = new BinaryRelationPresentation();
        line.setSourcePresentation(source);
        line.setTargetPresentation(target);
        line.setPoints(new Pnt2d[] { new Pnt2d(source.getMaxX(), 10), new Pnt2d(target.getMinX(), 10) });
        return line;
    }

    @Nested
    class MovingAndResizing {

        @Test
        void movingARectMovesItsPortAndTheEndOfItsLine() {
            RectPresentation a = rect(0, 0, 100, 50);
            RectPresentation b = rect(300, 0, 100, 50);
            PortPresentation port = new PortPresentation();
            port.setLocation(new Pnt2d(94, 20));
            port.addServer(a);
            BinaryRelationPresentation line = line(a, b);

            // Moving by (10, 5) takes the port from (94, 20) to (104, 25) and the source end from
            // (100, 10) to (110, 15), while the target end stays at x = 300.
            a.move(new Vec2d(10, 5));

            assertEquals(new Pnt2d(104, 25), port.getLocation());
            assertEquals(110.0, line.getSourceEndX());
            assertEquals(15.0, line.getSourceEndY());
            assertEquals(300.0, line.getTargetEndX(), "the other end stays");
        }

        @Test
        void aSelfRelationMovesAsAWhole() {
            RectPresentation a = rect(0, 0, 100, 50);
            BinaryRelationPresentation self = line(a, a);
            self.setPoints(new Pnt2d[] { new Pnt2d(100, 10), new Pnt2d(120, 10), new Pnt2d(100, 30) });

            // Every point moves, including the bend at (120, 10) that lies off the shape, so y
            // values 10, 10, 30 become 20, 20, 40.
            a.move(new Vec2d(0, 10));

            assertArrayEquals(new double[] { 20, 20, 40 },
                    new double[] { self.getPoints()[0].y, self.getPoints()[1].y, self.getPoints()[2].y });
        }

        @Test
        void resizingKeepsAPortOnTheEdgeItSatOn() {
            RectPresentation a = rect(0, 0, 100, 50);
            PortPresentation port = new PortPresentation();
            port.setLocation(new Pnt2d(94, 19));
            port.addServer(a);
            // The old bounds are captured before the resize, because adjustAttachedClients
            // receives both the old and the new rectangle.
            Rectangle2d before = a.getBoundsRect();

            a.setSize(200, 100);
            a.adjustAttachedClients(before, a.getBoundsRect());

            // The rectangle grows from 100 by 50 to 200 by 100, and the port that sat on its right
            // edge is expected centred on the new right edge at x = 200 and at half the new
            // height, y = 50.
            assertEquals(200.0, port.getBoundsRect().getCenterX());
            assertEquals(50.0, port.getBoundsRect().getCenterY());
        }

        @Test
        void aLabelOnALineStaysAtItsMiddlePlusItsOwnOffset() {
            BinaryRelationPresentation line = line(rect(0, 0, 10, 10), rect(100, 0, 10, 10));
            LabelPresentation name = new LabelPresentation();
            // The expected location depends on the label staying exactly 20 by 10, so automatic
            // resizing is switched off before the size is set.
            name.setAutoResize(false);
            name.setSize(20, 10);
            name.setLocalMovement(new Vec2d(0, -15));
            line.setNamePresentation(name);

            // The middle of (0, 0)-(100, 0) is (50, 0); half of the 20 by 10 size puts the corner
            // at (40, -5), and the offset (0, -15) gives (40, -20).
            line.setPoints(new Pnt2d[] { new Pnt2d(0, 0), new Pnt2d(100, 0) });

            assertEquals(new Pnt2d(40, -20), name.getLocation());
            assertSame(line, name.getCompositeParent());
        }
    }

    @Nested
    class Links {

        @Test
        void aServerKnowsItsClientAndIsolateCutsBothEnds() {
            RectPresentation a = rect(0, 0, 10, 10);
            RectPresentation b = rect(50, 0, 10, 10);
            BinaryRelationPresentation line = line(a, b);
            assertTrue(a.getClients().contains(line));
            assertTrue(b.getClients().contains(line));

            // Isolating empties the line's own server list and also removes it from the client
            // list of each rectangle it joined.
            line.isolate();

            assertTrue(line.getServers().isEmpty());
            assertFalse(a.getClients().contains(line));
            assertFalse(b.getClients().contains(line));
        }

        @Test
        void replacingAnEndLeavesTheOldServer() {
            RectPresentation a = rect(0, 0, 10, 10);
            RectPresentation b = rect(50, 0, 10, 10);
            RectPresentation c = rect(90, 0, 10, 10);
            BinaryRelationPresentation line = line(a, b);

            line.setTargetPresentation(c);

            assertSame(a, line.getSourcePresentation());
            assertSame(c, line.getTargetPresentation());
            assertFalse(b.getClients().contains(line));
        }

        @Test
        void lanesStayLinkedBothWaysAndAMoveCarriesTheFollowingLanes() {
            SwimlanePresentation first = new SwimlanePresentation();
            SwimlanePresentation last = new SwimlanePresentation();
            SwimlanePresentation middle = new SwimlanePresentation();
            // Each insert puts the new lane directly after first, so adding middle second pushes
            // last back, giving first, middle, last with matching back links.
            first.insertNextLane(last);
            first.insertNextLane(middle);

            assertSame(middle, first.getNextLane());
            assertSame(last, middle.getNextLane());
            assertSame(middle, last.getPreviousLane());

            // Only the lanes after the moved one are carried: first stays at x = 0 while last
            // moves to x = 30.
            middle.move(new Vec2d(30, 0), false, true, false);
            assertEquals(0.0, first.getMinX());
            assertEquals(30.0, last.getMinX());
        }
    }

    @Nested
    class Undo {

        @Test
        void restoringAStoredStateBringsBackGeometryStyleAndLinks() {
            RectPresentation a = rect(1, 2, 30, 40);
            RectPresentation server = rect(0, 0, 5, 5);
            a.addServer(server);
            a.addStyleMap("fill.color", "#ff0000");
            Hashtable state = new Hashtable();
            // The table holds the state from this point; the four changes below alter location,
            // size, style and links, and restoreState is expected to undo each of them.
            a.storeState(state);

            a.move(new Vec2d(100, 100));
            a.setSize(1, 1);
            a.removeStyleMap("fill.color");
            a.removeServer(server);

            a.restoreState(state);
            assertEquals(new Pnt2d(1, 2), a.getLocation());
            assertEquals(30.0, a.getWidth());
            assertEquals("#ff0000", a.getStyleMapFromKey("fill.color"));
            assertSame(server, a.getServer(0));
        }

        @Test
        void anAbortedMoveTakesBackTheShapeAndTheLineEndItCarried() {
            RectPresentation a = rect(0, 0, 100, 50);
            BinaryRelationPresentation line = line(a, rect(300, 0, 100, 50));
            EntityStore store = new EntityStore();

            // Aborting rolls back the move and the line end it dragged to x = 140; the check
            // before the abort proves the move really happened.
            store.beginTransaction();
            a.move(new Vec2d(40, 40));
            assertEquals(140.0, line.getSourceEndX());
            store.abortTransaction();

            assertEquals(new Pnt2d(0, 0), a.getLocation());
            assertEquals(100.0, line.getSourceEndX());
            assertEquals(10.0, line.getSourceEndY());
        }

        @Test
        void aStoredNullContainerIsRestoredAsNull() {
            RectPresentation a = rect(0, 0, 5, 5);
            Hashtable state = new Hashtable();
            // The state is stored while the container is still null, so the restore must replace
            // the container set afterwards with null.
            a.storeState(state);
            a.setContainer(rect(0, 0, 50, 50));

            a.restoreState(state);
            assertNull(a.getContainer());
        }
    }

    @Nested
    class Loading {

        @Test
        void aFileThatFailsToLoadLeavesTheShapesResizing(@TempDir Path dir) throws Exception {
            File broken = dir.resolve("broken.xml").toFile();
            Files.writeString(broken.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<XMI xmi.version=\"1.1\"><XMI.content><UML:Model");

            assertThrows(Exception.class, () -> new JomtEntityStore().loadFromFile(broken, XmiReaderFactory.create(true), ""));
            // suppressResize is static and shared by all presentations, so a failed load must not
            // leave it set.
            assertFalse(JomtPresentation.suppressResize);
        }
    }

    @Nested
    class Hyperlinks {

        @Test
        void aTaggedValueTextSplitsIntoItsPartsEvenWithPartsMissing() {
            Hyperlink link = new Hyperlink();
            link.setType("file");
            // The comma in the name is also the separator in the encoded text, so the round trip
            // shows it stays inside the name part.
            link.setName("a,b.txt");
            link.setPath("/tmp");
            assertArrayEquals(new String[] { "file", "a,b.txt", "/tmp", "" },
                    HyperlinkUtil.decode(HyperlinkUtil.encode(link)));
            // Text with only type and name still decodes to four parts, with empty strings for the
            // missing ones.
            assertArrayEquals(new String[] { "model", "id1", "", "" },
                    HyperlinkUtil.decode("type=model,name=id1"));
        }
    }

    @Nested
    class Labels {

        @Test
        void aPartShowsItsTypeAfterItsNameOrAloneWhenTheNameIsHidden() {
            JomtEntityStore store = new JomtEntityStore();
            DefaultModelBuilder.createDefaultModel(store, false);
            store.beginTransaction();
            UModel project = ERModelManager.getProjectModel(store);
            UAssociationEnd end = new SimpleAssociationEnd(store).createPart(project,
                    ClassifierFactory.createClass(store, project, "Wheel"), ClassifierFactory.createClass(store, project, "Car"));
            end.setNameString("front");
            PartPresentation part = new PartPresentation();
            part.setModel(end);
            store.commitTransaction();

            assertEquals("front : Wheel", part.getSelectedString());
            // Hiding the name through the style map removes only the name, keeping the separator
            // and its leading space.
            part.addStyleMap("part.name.visibility", "false");
            assertEquals(" : Wheel", part.getSelectedString());
        }
    }

    @Nested
    class Layout {

        @Test
        void lanesAreArrangedSideBySideWithTheLengthOfTheLongest() {
            SwimlanePresentation first = new SwimlanePresentation();
            first.setSize(100, 200);
            SwimlanePresentation second = new SwimlanePresentation();
            second.setLocation(new Pnt2d(500, 40));
            second.setSize(80, 350);
            first.insertNextLane(second);

            // The lanes start at (0, 0) sized 100 by 200 and at (500, 40) sized 80 by 350;
            // arranging puts the second at the first's right edge and at the top, (100, 0), and
            // gives both the greater height, 350.
            ActivityDiagramLayout.arrangeSwimlanes(null, second);

            assertEquals(new Pnt2d(100, 0), second.getLocation());
            assertEquals(350.0, first.getHeight());
            assertEquals(350.0, second.getHeight());
        }

        @Test
        void theEndsOfALineSitOnTheBordersOfItsShapes() {
            BinaryRelationPresentation line = line(rect(0, 0, 100, 50), rect(300, 100, 100, 50));

            // The centres are (50, 25) and (350, 125), so the line between them rises 100 over
            // 300. It meets x = 100 at y = 25 + 50/3 and x = 300 at y = 125 - 50/3, written below
            // as 100/6.
            PresentationUtil.adjustBinaryRelation(line);

            assertEquals(100.0, line.getPoints()[0].x, 1e-9);
            assertEquals(25.0 + 100.0 / 6.0, line.getPoints()[0].y, 1e-9);
            assertEquals(300.0, line.getPoints()[1].x, 1e-9);
            assertEquals(125.0 - 100.0 / 6.0, line.getPoints()[1].y, 1e-9);
        }

        @Test
        void aFrameAloneOnItsDiagramStaysAsItIs() {
            FramePresentation frame = new FramePresentation();
            frame.setLocation(new Pnt2d(100, 100));
            frame.setSize(300, 200);
            UDiagramImp diagram = new UDiagramImp();
            frame.setDiagram(diagram);

            PresentationUtil.updateFrame(diagram);

            assertEquals(new Pnt2d(100, 100), frame.getLocation());
            assertEquals(300.0, frame.getWidth());
            assertEquals(200.0, frame.getHeight());
        }
    }

    @Nested
    class CutCopyAndDelete {

        @Test
        void whatCutPutsOnTheClipboardIsItsOwnUntilAnotherProgramPutsSomething() {
            // AppContext.clipboard is a static field, so the previous value is kept here and put
            // back whatever the assertions do.
            PresentationClipboard saved = JP.co.obnevio.caddies.jomt.jsystem.AppContext.clipboard;
            try {
                PresentationClipboard clipboard = new PresentationClipboard();
                JP.co.obnevio.caddies.jomt.jsystem.AppContext.clipboard = clipboard;
                // as CutCommand: the presentations first, then the system clipboard
                clipboard.setContents(java.util.Collections.singletonList(rect(0, 0, 10, 10)), "Class Diagram");
                new CurrentSelection().setContents(new java.awt.datatransfer.StringSelection("cut"));
                assertFalse(clipboard.isExternal());
                // New content with no owner, put straight on the system clipboard, makes the
                // presentation clipboard report its contents as external.
                CurrentSelection.clipboard().setContents(new java.awt.datatransfer.StringSelection("other"), null);
                assertTrue(clipboard.isExternal());
            } finally {
                JP.co.obnevio.caddies.jomt.jsystem.AppContext.clipboard = saved;
            }
        }

        @Test
        void aLineWithoutOneOfItsEndsIsNotValidAndNeitherIsWhatHangsOnIt() {
            RectPresentation a = rect(0, 0, 10, 10);
            RectPresentation b = rect(50, 0, 10, 10);
            BinaryRelationPresentation ab = line(a, b);
            java.util.List kept = new java.util.ArrayList(java.util.Arrays.asList(a, ab));
            // The line's target b is not in the list, so the line is invalid and only a is
            // returned; once b is added, all three count as valid.
            assertEquals(java.util.Collections.singletonList(a), PresentationUtil.getValidPresentations(kept, true));
            kept.add(b);
            assertEquals(3, PresentationUtil.getValidPresentations(kept, true).size());
        }
    }
}
