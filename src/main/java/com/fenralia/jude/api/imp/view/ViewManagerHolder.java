/*
 * Serves one shared IViewManager, made when the class loads. Its getters look up the diagram,
 * project and extra view manager singletons through getInstance on every call instead of storing
 * them, so this class keeps no manager references of its own.
 */
package com.fenralia.jude.api.imp.view;

import com.fenralia.jude.api.inf.view.IDiagramViewManager;
import com.fenralia.jude.api.inf.view.IExtraViewManager;
import com.fenralia.jude.api.inf.view.IProjectViewManager;
import com.fenralia.jude.api.inf.view.IViewManager;

/**
 * Holds the IViewManager that hands out the diagram, project and extra view managers.
 */
public class ViewManagerHolder {
    private static final IViewManager viewManager = new IViewManager() {
        public IDiagramViewManager getDiagramViewManager() {
            return DiagramViewManagerImpl.getInstance();
        }

        public IProjectViewManager getProjectViewManager() {
            return ProjectViewManagerImpl.getInstance();
        }

        public IExtraViewManager getExtraViewManager() {
            return ExtraViewManagerImpl.getInstance();
        }
    };

    public static IViewManager getViewManager() {
        return viewManager;
    }
}
