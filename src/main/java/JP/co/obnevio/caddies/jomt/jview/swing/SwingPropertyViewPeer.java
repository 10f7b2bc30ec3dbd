/*
 * Swing peer for the project view's side panel: a vertical split with the model tree on top and
 * the active diagram pane's component below, plus one button that opens or closes the lower part.
 * The open state is kept both in opened and in which button is shown, and switchButton is the one
 * place that changes them, firing an isOpened state change each time. Divider moves are watched
 * through lastDividerLocation events, and an IsPropertyWindow property change enables or disables
 * the open button.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.util.Golf;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.golf.view.swing.AbstractSwingViewPeer;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveDiagramPane;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewComponent;
import JP.co.obnevio.caddies.jomt.jview.PropertyViewPeer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ComponentHolderWithFrame;
import unnamed.PanelHolder;

/**
 * プロパティービューをSwingで実装したクラスです。
 * 
 */
public class SwingPropertyViewPeer extends AbstractSwingViewPeer 
        implements PropertyViewPeer {
    
    private static final Logger logger =
        LoggerFactory.getLogger(SwingPropertyViewPeer.class);
    
    /** 分割 */
    private JSplitPane splitPane;

    /** 属性値登録パネル */
    private JPanel containerPanel;
    private JPanel buttonPanel;
    private JButton openButton = null;
    private JButton closeButton = null;
    
    /** 開閉の状態 */
    private boolean opened = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize() {
        splitPane = new JSplitPane();
        
        ComponentHolderWithFrame treeHolder = getViewPeerContext().getTreePane();
        splitPane.setTopComponent(treeHolder.getComponent());
        
        ComponentHolderWithFrame diagramHolder = getViewPeerContext().getActiveDiagramPane().getComponent();
        splitPane.setBottomComponent(diagramHolder.getComponent());
        
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setDividerSize(5);
        // A divider at 1f pushes the lower pane out of sight, so the view starts closed with only
        // the open button in buttonPanel; closeButton is created here but added only later by
        // switchButton.
        splitPane.setDividerLocation(1f);

        buttonPanel = new JPanel(new GridLayout());
        buttonPanel.setBackground(Color.white);
        openButton = new JButton(
                ProjectViewComponent.getLabel(
                        "projectview.button.open_property.label"));
        openButton.addActionListener(new OpenPropertyAction(this));
        buttonPanel.add(openButton);
        
        closeButton = new JButton(
                ProjectViewComponent.getLabel(
                        "projectview.button.close_property.label"));
        closeButton.addActionListener(new ClosePropertyAction(this));

        containerPanel = new JPanel(new BorderLayout());
        // When view.hide_property_view is set, the split pane is emptied and only the tree goes
        // into the container; the button panel is left out, although the buttons and listeners are
        // still set up.
        if (AppContext.ViewList.getBoolean("view.hide_property_view")) {
            splitPane.removeAll();
            containerPanel.add(treeHolder.getComponent());
        } else {
            splitPane.setTopComponent(treeHolder.getComponent());
            containerPanel.add(BorderLayout.CENTER, splitPane);
            containerPanel.add(BorderLayout.SOUTH, buttonPanel);
        }
        // A zero minimum size lets an enclosing split pane shrink this panel completely.
        containerPanel.setMinimumSize(new Dimension(0, 0));

        viewContext.addComponent(new PanelHolder(
                containerPanel));
        AppContext.viewManager.addListener(this);
        // Only the last-divider-location property is watched, and JSplitPane updates it when the
        // divider moves.
        splitPane.addPropertyChangeListener(JSplitPane.LAST_DIVIDER_LOCATION_PROPERTY, this);

        // The open button starts disabled when the view manager already reports a property window.
        openButton.setEnabled(
                !AppContext.viewManager.isPropertyWindow());
    }
    
    /**
     * 変更があった場合に呼ばれます
     * 
     * @param evt イベント
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("IsPropertyWindow")) {
            boolean isPropertyWindow = ((Boolean) evt.getNewValue())
                    .booleanValue();
            // A true IsPropertyWindow value disables the open button, and false enables it again.
            openButton.setEnabled(!isPropertyWindow);
            container.repaint();
            openButton.repaint();
        } else if (evt.getPropertyName().equals("lastDividerLocation")) {
            int divider = splitPane.getDividerLocation();
            int lastDivider = splitPane.getLastDividerLocation();
            int max = splitPane.getMaximumDividerLocation();
            // Crossing the maximum divider location decides the label. For example, with a maximum
            // of 400, a last location of 450 and a current one of 300, the close button is shown
            // and the view is marked opened; a last location of 300 and a current one of 450
            // switch back to open. A last location equal to the maximum changes nothing.
            if (lastDivider > max && divider <= max) {
                switchButton(
                    ProjectViewComponent.getLabel(
                            "projectview.button.close_property.label"));
            } else if (lastDivider < max && divider > max) {
                switchButton(
                    ProjectViewComponent.getLabel(
                            "projectview.button.open_property.label"));
            }
        }
    }

    /**
     * 属性値登録パネルを閉じて、
     * ボタンのラベルを「開ボタン」の名称に変更する
     */
    public void closeProperty() {
        // 1f moves the divider fully down and hides the lower component, and switchButton then
        // records the closed state.
        splitPane.setDividerLocation(1f);
        switchButton(
            ProjectViewComponent.getLabel(
                    "projectview.button.open_property.label"));
    }

    /**
     * プロパティビューの開閉ボタンのラベルを切り替えます
     * 
     * @param buttonName 切り替え後のボタンのラベル名
     */
    public void switchButton(String buttonName) {
        // The label text selects the state, so the argument must be exactly one of the two
        // localized labels; any other text reaches the assertion helper after the panel has
        // already been emptied.
        buttonPanel.removeAll();
        if (buttonName.equals(
                ProjectViewComponent.getLabel(
                        "projectview.button.open_property.label"))) {
            buttonPanel.add(openButton);
            opened = false;
            // The state change is fired on every call, even when the view was already in that
            // state.
            getViewPeerContext().fireStateChange(
                    "isOpened", true, false);
        } else if (buttonName.equals(
                ProjectViewComponent.getLabel(
                        "projectview.button.close_property.label"))) {
            buttonPanel.add(closeButton);
            opened = true;
            getViewPeerContext().fireStateChange(
                    "isOpened", false, true);
        } else {
            Golf.assertNotReached();
        }
        buttonPanel.doLayout();
        buttonPanel.repaint();
        splitPane.repaint();
    }

    @Override
    public void dispose() {
        // Unregisters from the view manager and drops the button references; splitPane and
        // containerPanel are kept.
        AppContext.viewManager.removeListener(this);
        buttonPanel = null;
        openButton = null;
        closeButton = null;
    }

    /**
     * 属性値登録パネルを開いて、
     * ボタンのラベルを「閉ボタン」の名称に変更する
     */
    @Override
    public void openProperty() {
        // The divider moves to the middle first, but the button and the opened flag change only
        // when an active diagram pane with a diagram view exists, which is then activated.
        splitPane.setDividerLocation(0.5);
        ActiveDiagramPane activeDiagramPane =
            getViewPeerContext().getActiveDiagramPane();
        if (activeDiagramPane != null) {
            if (activeDiagramPane.getDiagramView() != null) {
                activeDiagramPane.getDiagramView().activate();
                switchButton(ProjectViewComponent.getLabel(
                        "projectview.button.close_property.label"));
            }
        }
    }

    @Override
    public boolean isOpened() {
        // Reflects the last switchButton call; divider moves that do not cross the maximum leave
        // it unchanged.
        return opened;
    }

    /**
     * コンテキストを取得する。
     *
     * @return ProjectViewComponent コンテキスト
     */
    private ProjectViewComponent getViewPeerContext() {
        // The view context must be a ProjectViewComponent, or the cast fails.
        return (ProjectViewComponent) viewContext;
    }
}
