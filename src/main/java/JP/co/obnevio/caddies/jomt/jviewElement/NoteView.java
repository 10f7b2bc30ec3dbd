/*
 * Draws a note as a box holding a wrapped text label, framed by a closed path, with a tool button
 * built from the note-anchor icon. refresh does all the work: it creates missing figures, sets
 * depths relative to the base depth, lays the figures out from the presentation's location and
 * size, then places the tool and icons. The box is the event hub: it listens to this view, and the
 * path and label are wired to it or to the view. The toolbar drop-down items are kept in a static
 * field, so every instance shares one value.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.jomt.jview.ViewIcons;

import java.util.Observable;


import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.ColorHandler;
import unnamed.FigureListener;
import unnamed.StateEvent;
import unnamed.Tool;

/**
 * ノートの View.
 */
public class NoteView extends ERViewElement {
    /**
     * Recreated on every initialize, unlike noteBox and label, which are created once.
     */
    protected PathShape pathShape;
    protected BoxFigure noteBox;
    /**
     * Null until the first updateTool. It is reset to null when no button location is found, so a
     * later refresh builds a new tool.
     */
    private Tool modeTool;

    /**
     * @param presentation
     *            プレゼンテーション
     */
    public NoteView(INotePresentation presentation) {
        super(presentation, false, false);
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        // Early returns skip the work when highlighting is disabled or the state would not change.
        if (!isHighlightable())
            return;

        if (isHighlighted() == highlighted) {
            return;
        }

        super.setHighlighted(highlighted);

        if (label != null) {
            label.setHighlighted(highlighted);
        }

        if (noteBox != null) {
            noteBox.setHighlighted(highlighted);
        }
        showHandles(highlighted);
    }

    @Override
    public void refresh() {
        // initialize must run before the depth, layout and tool steps below, because they
        // dereference the box, label and path it creates.
        setBaseDepth(presentation.getDepth()); // new depth

        initialize();
        isMiniIconVisible();
        this.layoutStereotypes();
        removeMiniIconsFromList();
        updateTool();
        updateIconPositions();
        updateAllIcons();
    }

    @Override
    public void update(Observable observe, Object arg) {
        ModelRef ref = this.getModelRef();
        // Validity is read through the model reference; an invalid presentation skips the rebuild.
        if (!ref.getPresentation().isValid()) {
            return;
        }
        this.refresh();
    }

    /**
     * 各 Figure の深さを設定する
     */
    public void isMiniIconVisible() {
        // Path at base, label at base-1, box at base-2, decorations at base-3, and icons and
        // handles at base; base 10 gives 10, 9, 8 and 7.
        this.pathShape.setDepth(this.getBaseDepth());
        this.label.setDepth(getBaseDepth() - 1);
        this.noteBox.setDepth(getBaseDepth() - 2);
        setDecorationDepth(getBaseDepth() - 3);
        this.setIconDepth(getBaseDepth());
        this.setHandleDepth(getBaseDepth());
    }

    @Override
    protected void initialize() {
        // createBox must come before createPathShape, which registers the path as a box listener;
        // onLayoutDone and reset need all three figures to exist.
        createBox();
        resetDepth();
        createLabel();
        createPathShape();
        updateHyperlinks();
        onLayoutDone();
        reset();
    }

    private void createBox() {
        ModelRef ref2 = getModelRef();
        if (noteBox == null) {
            noteBox = new BoxFigure();
            noteBox.setFlags(0 | 4 | 1);
            noteBox.setModelRef(ref2);

            noteBox.setFilled(false);
            noteBox.setLineWidth(0.0F);
            noteBox.addListener((FigureListener) noteBox);
            noteBox.addListener((FigureListener) this);
            // The reverse of the previous line: the box also listens to this view.
            addListener((FigureListener) noteBox);
            addFigure(noteBox);
        }
    }

    private void createLabel() {
        ModelRef ref2 = this.getModelRef();
        INotePresentation presentation = (INotePresentation) ref2
                .getPresentation();
        if (this.label == null) {
            this.label = AppContext.ShapeFactory.createLabel(ref2);
            this.label.setFlags(0 | 0x40);
            // Wrapping combines with the bounds set during layout to keep long note text inside
            // the box width.
            this.label.setWrapText(true);
            this.label.setModelRef(ref2);
            this.label.setAlignment((byte) 1);
            this.label.setLineWidth(0.0F);
            this.label.setFont(presentation.getFont());
            this.label.setTextLayout((byte) 100);
            this.label.setEditable(false);
            this.label.addListener((FigureListener) this);
            addFigure(this.label);
        }
    }

    private void createPathShape() {
        // Any existing path is removed from the view and replaced, so each initialize starts with
        // a new path that is registered as another noteBox listener.
        if (pathShape != null) {
            removeFigure(pathShape);
            pathShape = null;
        }
        ModelRef ref2 = getModelRef();
        if (pathShape == null) {
            pathShape = new PathShape();
            pathShape.setModelRef(ref2);

            pathShape.setStrokeWidth(1);
            pathShape.setPathType((byte) 1);
            pathShape.setClosed(true);
            noteBox
                    .addListener((FigureListener) pathShape);
            addFigure(pathShape);
        }
    }

    @Override
    public void reset() {
        ModelRef ref2 = getModelRef();
        INotePresentation presentation = (INotePresentation) ref2
                .getPresentation();
        ColorHandler colorHandler = null;

        noteBox.setFillMode((byte) 2);

        label.setDrawMode((byte) 2);
        label.setFillMode((byte) 2);
        colorHandler = ModelUpdater.getTextColor(presentation);
        label.setTextColor(colorHandler);

        pathShape.setLineStyle((byte) 2);
        pathShape.setDrawMode((byte) 7);

        pathShape.setLineColor(ModelUpdater.getLineColor((LinePresentation2) presentation));
        this.setIconStyle((byte) 2,
                (byte) 2);
    }

    @Override
    public void onLayoutDone() {
        noteBox.setLayoutStrategy((byte) 1);
        pathShape
                .setLayoutStrategy((byte) 2);
        setIconStrategy((byte) 1);
    }

    /**
     * 各 Figure を配置する
     */
    public void removeMiniIconsFromList() {
        ModelRef ref = getModelRef();
        INotePresentation presentation = (INotePresentation) ref
                .getPresentation();
        Pnt2d wloc = presentation.getLocation();
        double w = presentation.getWidth();
        double h = presentation.getHeight();

        // Clears the path's previous contents before the box gets its new location and size.
        pathShape.clear();
        noteBox.setLocation(wloc.x, wloc.y);
        noteBox.setWidth(w);
        noteBox.setHeight(h);
        label.setLabel(presentation.getLabel());
        label.setText(presentation.getNoteString());
        label.setFont(presentation.getFont());
        // Bounds inset 2 units on the top, left and bottom, and 12 on the right, below the
        // stereotype area. For example, w=120, h=80 and stereotype height 16 give (x+2, y+18, 106,
        // 60).
        label.setBounds(wloc.x + 2, wloc.y + 2
                + presentation.getStereotypesHeight(), w - 2 - 2
                - 10.0, h - 2 - 2
                - presentation.getStereotypesHeight());
    }

    @Override
    public void onStateChanged(StateEvent event) {
        boolean flag = event.isSelected();
        // Calls setHighlighted only when the state actually changes.
        if (isHighlighted() != flag) {
            setHighlighted(flag);
        }
    }

    @Override
    protected void updateTool() {
        // The icon step runs first, so modeTool exists before its point is computed.
        updateToolIcon();
        updateToolPoint();
        setToolDepth(getBaseDepth() - 3);
    }

    private void updateToolIcon() {
        createTool();
    }

    private void createTool() {
        if (modeTool == null) {
            ButtonIcon buttonicon = new ButtonIcon(ViewIcons.getNoteAnchorIcon());
            modeTool = new Tool(buttonicon, "SetMode%CreateNoteAnchorMode",
                    1);
            modeTool.setEnabled(true);
            modeTool.setAnchor(0);
        }
        // addTool runs on every call, including when the tool already existed.
        this.addTool(modeTool);
    }

    private void updateToolPoint() {
        if (modeTool != null) {
            Pnt2d loc = findToolPoint();
            // With no location the button cannot be placed, so the tool is removed and forgotten
            // and createTool builds a new one on a later refresh.
            if (loc == null) {
                removeTool(modeTool);
                modeTool = null;
            } else {
                showTool(modeTool);
                modeTool.setPosition(loc);
            }
        }
    }

    private Pnt2d findToolPoint() {
        ModelRef ref = getModelRef();
        INotePresentation presentation = (INotePresentation) ref
                .getPresentation();
        // GeometryUtil picks the spot from the presentation and the tool; a null result makes
        // updateToolPoint drop the tool.
        return GeometryUtil.getButtonLocation(presentation, modeTool);
    }

    /** The drop-down item last chosen on a view of this kind, { command, icon }; null until one is chosen. */
    private static Object[] toolbarItems;

    /** Shared by every view of this kind (DropDownItemListener sets it). */
    public static void applyToolbarArgs(Object[] items) {
        toolbarItems = items;
    }

    @Override
    protected Object[] getToolbarItems() {
        return toolbarItems;
    }
}
