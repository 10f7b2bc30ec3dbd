package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The state of a diagram editor's tool palette: the tool (creation mode) chosen in it, the
 * pressed button, and the stencil and template chosen; the palette's component shows it and
 * listens for changes.
 * <p>
 * After an element is made, {@link #updateToolState(boolean)} puts the palette back to the
 * selection tool unless the tool is to stay chosen (the "keep" setting, or the shift key held).
 * A sequence diagram's palette also holds the return switch (the message mode): a synchronous
 * message made while it is on gets its return message.
 */
public class ToolPalette implements AppContext.ToolPalette, AppContext.MessageMode {

    private String selectedTool;
    private String selectedButton;
    private Object selectedStencil;
    private Object selectedTemplate;
    private boolean keepTool;
    /**
     * One toggle model, so the palette's button and isCreateReturnMessage always share the same
     * state.
     */
    private final javax.swing.JToggleButton.ToggleButtonModel returnMessage = new javax.swing.JToggleButton.ToggleButtonModel();
    private final List<ChangeListener> listeners = new ArrayList<>();

    /** Makes the palette the one AppContext.toolPalette and messageMode point to (while it is shown). */
    public void activate() {
        // AppContext holds one palette at a time; the last one activated replaces any other.
        AppContext.toolPalette = this;
        AppContext.messageMode = this;
    }

    /** Lets AppContext.toolPalette go if it points to this palette. */
    public void deactivate() {
        // Cleared only if it still points here, so deactivating an old palette never drops a newer
        // one.
        if (AppContext.toolPalette == this) {
            AppContext.toolPalette = null;
        }
        if (AppContext.messageMode == this) {
            AppContext.messageMode = null;
        }
    }

    public String getSelectedTool() {
        return selectedTool;
    }

    /** Chooses a tool (the name of its mode, "CreateClass" ...); null: the selection tool. */
    public void selectTool(String tool) {
        // Every selection change notifies listeners so the palette's component can follow.
        selectedTool = tool;
        fireChanged();
    }

    public String getSelectedButton() {
        return selectedButton;
    }

    public void selectButton(String button) {
        selectedButton = button;
        fireChanged();
    }

    public Object getSelectedStencil() {
        return selectedStencil;
    }

    public void selectStencil(Object stencil) {
        selectedStencil = stencil;
        fireChanged();
    }

    public Object getSelectedTemplate() {
        return selectedTemplate;
    }

    public void selectTemplate(Object template) {
        selectedTemplate = template;
        fireChanged();
    }

    /** Whether a chosen tool stays chosen after an element was made. */
    public boolean isKeepTool() {
        return keepTool;
    }

    public void setKeepTool(boolean keepTool) {
        // Does not notify listeners, unlike the select and clear methods.
        this.keepTool = keepTool;
    }

    public void clearToolSelection() {
        selectedTool = null;
        fireChanged();
    }

    public void clearButtonSelection() {
        selectedButton = null;
        fireChanged();
    }

    public void clearStencilSelection() {
        selectedStencil = null;
        fireChanged();
    }

    public void clearTemplateSelection() {
        selectedTemplate = null;
        fireChanged();
    }

    /**
     * Called after an element was made with the chosen tool: the palette goes back to the
     * selection tool unless the tool is kept (keepOpen, or {@link #isKeepTool()}).
     */
    @Override
    public void updateToolState(boolean keepOpen) {
        // Both the tool and the pressed button go back; the stencil and template stay chosen.
        if (!keepOpen && !keepTool) {
            selectedTool = null;
            selectedButton = null;
        }
        // Listeners are told even when the tool is kept.
        fireChanged();
    }

    /** The return switch, as its toggle on the sequence diagram's palette shows it. */
    public javax.swing.ButtonModel getReturnMessageModel() {
        return returnMessage;
    }

    @Override
    public boolean isCreateReturnMessage() {
        return returnMessage.isSelected();
    }

    /**
     * Called after a message was made: like the tool, the return switch goes off again unless
     * it is kept (flag, or {@link #isKeepTool()}).
     */
    @Override
    public void update(boolean flag) {
        // No change event is fired here; the toggle model notifies its own listeners.
        if (!flag && !keepTool) {
            returnMessage.setSelected(false);
        }
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    private void fireChanged() {
        ChangeEvent event = new ChangeEvent(this);
        // Iterates over a copy, so a listener may add or remove listeners while being told.
        for (ChangeListener l : new ArrayList<>(listeners)) {
            l.stateChanged(event);
        }
    }
}
