package com.fenralia.jude.api.inf.view;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * <p>An interface to manipulate diagram user interfaces.</p>
 */
public interface IDiagramViewManager {

    /**
     * <p>Key used to specify background color of shape presentations.</p>
     */
    String BACKGROUND_COLOR = "background_color";

    /**
     * <p>Key used to specify border line color of shape presentations.</p>
     */
    String BORDER_COLOR = "border_color";

    /**
     * <p>Key used to specify colors of line presentations.</p>
     */
    String LINE_COLOR = "line_color";

    /**
     * <p>Key used to specify icon of shape presentations.</p>
     */
    String USER_ICON = "user_icon";

    /**
     * Set view property to the specified presentation
     * 
     * <p>Passing string key and value pair</p>
     * <p>This method sets the UI property of the specified presentation. You can directly pass the string key to specify the UI property.</p>
     * 
     * <p>Possible values for each key are as below.</p>
     * <ul>
     * <li>If the key is <code>BACKGROUND_COLOR</code>, the value is java.awt.Color object</li>
     * <li>If the key is <code>BORDER_COLOR</code>, the value is java.awt.Color object</li>
     * <li>If the key is <code>LINE_COLOR</code>, the value is java.awt.Color object</li>
     * <li>If the key is <code>USER_ICON</code>, the value is IconDescription or File
     * <p>If you set IconDescription to the value, this method retrieves the predefined icon.</p>
     * <p>If you set File object to the value, this method retrieves the icon of a specified path.
     * The supported file format is JPEG, PNG, and SVG.</p>
     * </li>
     * </ul>
     * 
     * @param iPresentation
     *          target presentation to set UI property
     * @param key
     *          UI property id for the specified presentation
     * @param value
     *          the setting value of the UI property
     */
    void setViewProperty(IPresentation iPresentation, String key, Object value);

    /**
     * Return the value of view property.
     * 
     * @param presentation
     *          target presentation to get UI property
     * @param key
     *          UI property id of the specified presentation
     * @return view property value of the specified key
     */
    Object getViewProperty(IPresentation presentation, String key);

    /**
     * Initialize the property of the specified presentation to the default property.
     * 
     * @param iPresentation
     *          target presentation to initialize UI property
     */
    void clearAllViewProperties(IPresentation iPresentation);

    /**
     * Initialize the property of presentations in the specified diagram to the default property.
     * 
     * @param diagram IDiagram Interface.
     *                Specify the target diagram to clear view property.
     * @throws InvalidUsingException InvalidUsingException will thrown when you try to initialize the property of the diagram that is not opened.
     */
    void clearAllViewProperties(IDiagram diagram) throws InvalidUsingException;

    /**
     * <p>Shows the specified presentation elements in the diagram editor.</p>
     * 
     * @param iPresentation
     *          the target presentation element to show in the diagram editor
     */
    public void showInDiagramEditor(IPresentation iPresentation);

    /**
     * <p>Return the diagram which is active in Diagram editor.</p>
     * 
     * @return IDiagram
     *       Diagram which is active in Diagram editor.
     *       If nothing is active, return null.
     */
    public IDiagram getCurrentDiagram();

    /**
     * <p>Return the rectangle area of Diagram Editor which is currently displayed at the time.</p>
     * 
     * @return the Rectangle area of Diagram Editor
     */
    Rectangle2D getCurrentDiagramEditorBoundsRect();

    /**
     * Return selected Presentation collection in currently active diagram.
     * 
     * @return Array of selected Presentation
     *      If the selected Presentation info can't be acquired, the array which has 0 length will be returned.
     */
    IPresentation[] getSelectedPresentations();

    /**
     * Return the element collection being selected in the currently active diagram
     * 
     * @return the Element collection being selected in the currently active diagram.
     *      If there is no selection, the array with 0 length will be returned.
     */
    IElement[] getSelectedElements();

    /**
     * Adds the specified listener to the entity selection listener list.
     * 
     * 
     * @param listener Listener to be registered.
     */
    void addEntitySelectionListener(IEntitySelectionListener listener);

    /**
     * Remove the specified listener from the entity selection listener list
     * @see #addEntitySelectionListener(IEntitySelectionListener)
     * 
     * @param listener Listener to be deleted.
     */
    void removeEntitySelectionListener(IEntitySelectionListener listener);

    /**
     * <p>Adds the specified DiagramDropTargetListener to the listener list.</p>
     * 
     * @param listener Listener to be registered.
     */
    void addDropTargetListener(DiagramDropTargetListener listener);

    /**
     * Calculate the diagram layout for the all diagrams.
     * @throws InvalidEditingException InvalidEditingException immediately cancels and throws
     *                                  an exception if the specified diagram cannot be arranged.
     *                                  An exception message indicates which diagram was not able to
     *                                  be arranged.
     */
    void layoutAll() throws InvalidEditingException;

    /**
     * Calculates layout of all selected diagrams.
     * @throws InvalidEditingException InvalidEditingException immediately cancels and throws
     *                                  an exception if the specified diagram cannot be arranged.
     *                                  An exception message indicates which diagram was not able to be arranged.
     */
    void layoutSelected() throws InvalidEditingException;

    /**
     * <p>Creates a class diagram that displays the specified IClass and return it with IDiagram Interface.</p>
     * 
     * @param base
     *          IClass for which the class diagram will be created
     * @param returnSubclass
     *          true if sub classes are displayed
     * @return The created diagram displayed the base IClass
     *          If a diagram where same IClass was already created, it will be returned.
     * @throws InvalidEditingException if there is a model that cannot create a diagram
     */
    IDiagram autoCreateClassDiagram(IClass base, boolean returnSubclass)
            throws InvalidEditingException;

    /**
     * Returns all open diagrams.
     * @return An array of opening Diagram
     * 
     */
    IDiagram[] getOpenDiagrams();

    /**
     * Opens the specified diagram.
     * 
     * @param diagram the diagram which should be opened.
     */
    void open(IDiagram diagram);

    /**
     * Closes the active diagram editor.
     */
    void closeCurrentDiagramEditor();

    /**
     * Closes the specified diagram editor specified with the IDiagram Interface.
     * @param diagram Diagram to be closed.
     */
    void close(IDiagram diagram);

    /**
     * Closes all diagram editors
     */
    void closeAll();

    /**
     * Set the specified presentation to be selected within the diagram editor.
     * 
     * @param iPresentation Presentation to be selected.
     */
    void select(IPresentation iPresentation);

    /**
     * Set the specified presentation to be selected within the diagram editor.
     * 
     * @param all_iPresentations Presentations to be selected.
     */
    void select(IPresentation[] all_iPresentations);

    /**
     * Selects all presentations in the diagram editor.
     */
    void selectAll();

    /**
     * Unselect all selected Presentation.
     */
    void unselectAll();

    /**
     * Converts the X-axis point on display to the X-axis coordinate world displayed on Diagram Editor.
     * 
     * @param x X value of the coordinate point on display.
     * @return Converted value of X-coordinate.
     */
    double toWorldCoordX(int x);

    /**
     * Converts the Y-axis point on display to the Y-axis coordinate world displayed on Diagram Editor.
     * 
     * @param y Y value of the coordinate point on display.
     * @return Converted value of Y-coordinate.
     */
    double toWorldCoordY(int y);

    /**
     * Converts the coordinate on display to the coordinate world displayed on Diagram Editor.
     * 
     * @param deviceX X value of the coordinate point on display.
     * @param deviceY Y value of the coordinate point on display.
     * @return the  World coordinate displayed on Diagram Editor. 
     */
    Point2D toWorldCoord(int deviceX, int deviceY);

    /**
     * Converts the X-axis point on selected Diagram Editor to the X-axis coordinate on display.
     * 
     * @param worldX X value of the coordinate point on selected world.
     * @return Converted value of X-coordinate.
     */
    int toDeviceCoordX(double worldX);

    /**
     * Converts the Y-axis point on selected Diagram Editor to the Y-axis coordinate on display.
     * @param worldY Y value of the coordinate point on selected world.
     * @return Converted value of Y-coordinate.
     */
    int toDeviceCoordY(double worldY);

    /**
     * Add a listener which inform of changes of selected elements.
     * 
     * @param listener listener to be added.
     */
    void addDiagramEditorSelectionListener(IDiagramEditorSelectionListener listener);

    /**
     * Stop informing the listener of changes of selected elements.
     * 
     * @param listener listener to be removed.
     */
    void removeDiagramEditorSelectionListener(IDiagramEditorSelectionListener listener);

    /**
     * Pan or scroll the current diagram editor.
     * 
     * @param horizontalValueX <p>Amount of pixels of the diagram to be panned in the horizontal direction.<p>
     *                          <p> Panned to the positive direction if the value is positive, 
     *                              to the negative direction if the value is negative.</p>
     * @param verticalValueY <p>Amount of pixels of the diagram to be panned in the vertical direction.<p>
     *                          <p> Panned to the positive direction if the value is positive, 
     *                              to the negative direction if the value is negative.</p>
     */
    void pan(double horizontalValueX, double verticalValueY);

    /**
     * Zooms current diagram either in relative and absolute mode.
     * <p> When in relative mode, if the value is positive, the diagram is zoomed in,
     * and if the value is negative, the diagram is zoomed out.
     * In absolute mode, you can just set the zooming ratio of the diagram regardless of current zooming ratio.
     * The number of value which can be specified depends on the specific diagram editor.</p>
     * @param zoomValue The value to set zooming ratio of diagram.
     * 
     * @param absoluteMode <p><code>true</code> - absolute mode</p>
     *                      <p>This is where you set new zooming ratio regardless of current zooming ratio.
     *                         If the value is positive, the diagram is zoomed in,
     *                         and if the value is negative, the diagram is zoomed out.</p>
     *                      <p> <code>false</code> - relative mode</p>
     *                      <p>This is where you set values as value added to current zooming ratio.
     *                         If the value is positive, the diagram is zoomed in,
     *                         and if the value is negative, the diagram is zoomed out.</p>
     */
    void zoom(double zoomValue, boolean absoluteMode);

    /**
     * Returns current zooming ratio of the diagram
     * @return Current ratio between actual size (= 1.0) and current zooming ratio to be returned.
     */
    double getZoomFactor();

}
