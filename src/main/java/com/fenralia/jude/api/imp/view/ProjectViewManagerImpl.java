/*
 * Implements the project view API as an eagerly created singleton with a private constructor.
 * showInStructureTree focuses the project view component, then runs a ShowInStructTreeCommand
 * carrying the element's id through TaskRunner.invokeAndWait inside a ShowInStructTreeTask. The
 * other queries read the main frame and the selection from the application context and convert
 * internal objects with ElementConverter. An entity selection listener list is kept here and
 * notified by fireEntitySelectionChanged, each listener shielded from the others' exceptions.
 */
package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jcontrol.ShowInStructTreeCommand;
import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;
import JP.co.obnevio.caddies.jomt.jview.ViewModeFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.view.IEntitySelectionEvent;
import com.fenralia.jude.api.inf.view.IEntitySelectionListener;
import com.fenralia.jude.api.inf.view.IProjectViewManager;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BasePresentation;
import unnamed.ElementWrapper;
import unnamed.ElementConverter;

/**
 * {@link IProjectViewManager} のための実装クラスです。
 *
 */
public class ProjectViewManagerImpl implements IProjectViewManager {

    /**
     * privateコンストラクタです。
     */
    private ProjectViewManagerImpl(){
    }

    /** インスタンス */
    private static IProjectViewManager instance = new ProjectViewManagerImpl();

    /**
     * {@link IEntitySelectionListener} を保持するための List です。
     */
    private List entitySelectionListeners;

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(BasePresentation.class);

    /**
     * @return インスタンス
     */
    public static IProjectViewManager getInstance() {
        return instance;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.fenralia.jude.api.inf.view.IProjectViewManager#showInStructureTree (com.fenralia.jude.api.inf.model.IElement)
     */
    public void showInStructureTree(IElement entity) {
        // Focus is requested before the command is built and run; the element id becomes the
        // command's argument string.
        focusProjectView();
        ShowInStructTreeCommand command = new ShowInStructTreeCommand();
        command.setArgumentString(entity.getId());
        // Interruption and failures inside the task are logged and not rethrown, so the caller
        // cannot tell whether the tree was updated.
        try {
            TaskRunner.invokeAndWait(new ShowInStructTreeTask(this, command));
        } catch (InterruptedException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }
    }

    private void focusProjectView() {
        // Requests focus only when the project view pane's component is a ViewModeFactory; any
        // other component is left alone.
        Component viewComponent = JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getMainFrame().getProjectViewContext().getViewPane().getViewComponent();
        if (!(viewComponent instanceof ViewModeFactory)) {
            return;
        }
        ViewModeFactory.class.cast(viewComponent).requestFocus();
    }

    /**
     * {@inheritDoc}
     *
     * @see com.fenralia.jude.api.inf.view.IProjectViewManager#showInPropertyView (com.fenralia.jude.api.inf.model.IElement)
     */
    public void showInPropertyView(IElement entity) {
        // The cast assumes the element passed in is an ElementWrapper.
        UElement element = ((ElementWrapper) entity).getUModelElement();
        // Shows the internal model element in the main frame's property view.
        JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getMainFrame().showInPropertyView(element);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.fenralia.jude.api.inf.view.IProjectViewManager#getSelectedEntities()
     */
    public IEntity[] getSelectedEntities() {
        List list = new ArrayList();

        // Without a project view context, an empty array is returned before the selection is read.
        if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getMainFrame().getProjectViewContext() == null) {
            return (IEntity[]) list.toArray(new IEntity[list.size()]);
        }
        // Selection entries can be model elements (tree) or presentations (diagram), and each kind
        // maps to its own API type. Other kinds are dropped.
        for (Object obj : JP.co.obnevio.caddies.jomt.jsystem.AppContext.SelectionAccess.getSelection()) {
            if (obj instanceof UElement) {
                list.add(ElementConverter.getInstance().toElement((UElement) obj));
            } else if (obj instanceof IUPresentation) {
                list.add(ElementConverter.getInstance().toPresentation((IUPresentation) obj));
            }
        }
        return (IEntity[]) list.toArray(new IEntity[list.size()]);
    }

    /**
     * {@inheritDoc}
     */
    public void addEntitySelectionListener(IEntitySelectionListener listener) {
        // The list is created on the first call even for a null listener; null is then ignored,
        // and a listener equal to one already present is not added again.
        if (entitySelectionListeners == null) {
            entitySelectionListeners = new ArrayList();
        }
        if (listener == null) {
            return;
        }
        if (!entitySelectionListeners.contains(listener)) {
            entitySelectionListeners.add(listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removeEntitySelectionListener(IEntitySelectionListener listener) {
        // Does nothing until a listener list exists.
        if (entitySelectionListeners == null) {
            return;
        }
        entitySelectionListeners.remove(listener);
    }

    /**
     * すべての登録された{@link IEntitySelectionListener} に通知をおこないます。
     *
     */
    public void fireEntitySelectionChanged() {
        notifyEntitySelectionListeners();
    }

    private void notifyEntitySelectionListeners() {
        if (entitySelectionListeners == null) {
            return;
        }
        // A new EntitySelectionEventImpl goes to each listener; an exception is logged together
        // with the listener, and the loop continues with the next one.
        Iterator it = entitySelectionListeners.iterator();
        while (it.hasNext()) {
            IEntitySelectionListener listener = (IEntitySelectionListener) it.next();
            try {
                IEntitySelectionEvent entitySelectionEvent = new EntitySelectionEventImpl();
                listener.entitySelectionChanged(entitySelectionEvent);
            } catch (Exception e) {
                logger.warn("The listener = {}", listener);
                logger.error("error has occurred.", e);
            }
        }
    }
}
