package com.fenralia.jude.api.imp;

import JP.co.obnevio.caddies.jomt.api.EntityStoreAccessor;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectManager;

import com.fenralia.jude.api.inf.project.ProjectAccessor;

import unnamed.ProjectAccessorImpl;

/**
 * The root of the API: it holds the one ProjectAccessor and keeps the older API's transaction
 * helper (EntityStoreAccessor) on the project that the accessor creates or closes.
 */
public class AstahAPIImp {
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static AstahAPIImp instance;
    private ProjectAccessorImpl projectAccessor;

    public static synchronized AstahAPIImp getInstance() {
        if (instance == null) {
            instance = new AstahAPIImp();
        }
        return instance;
    }

    public synchronized ProjectAccessor getProjectAccessor() {
        // Created once. It gets this object so that it can call onProjectCreated and
        // onProjectClosed.
        if (projectAccessor == null) {
            projectAccessor = new ProjectAccessorImpl(this);
        }
        return projectAccessor;
    }

    public void onProjectCreated() {
        // Reads the project that is current at the moment of the call. With none current, the
        // helper's store is cleared.
        Project project = ProjectManager.getInstance().getCurrentProject();
        EntityStoreAccessor.doc = project != null ? project.doc : null;
    }

    public void onProjectClosed() {
        EntityStoreAccessor.doc = null;
    }
}
