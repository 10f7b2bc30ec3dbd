/*
 * Singleton that shows or toggles the extra view by running a ShowExtraViewTask or
 * ShowHideExtraViewTask through TaskRunner.invokeAndWait; interruption is logged at info level and
 * failures inside the task at error level, and neither is rethrown.
 */
package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;

import com.fenralia.jude.api.inf.view.IExtraViewManager;

import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link IExtraViewManager} のための実装クラスです。
 * 
 */
public class ExtraViewManagerImpl implements IExtraViewManager {
    /**
     * Created eagerly at class load and returned by every getInstance call.
     */
    private static IExtraViewManager instance = new ExtraViewManagerImpl();
    
    private static final Logger logger = LoggerFactory.getLogger(ExtraViewManagerImpl.class);

    /**
     * @return {@link IExtraViewManager} のインスタンスを返します。
     */
    public static IExtraViewManager getInstance() {
        return instance;
    }

    /**
     * {@inheritDoc}
     */
    public void showHideExtraView() {
        try {
            TaskRunner.invokeAndWait(new ShowHideExtraViewTask(this));
        } catch (InterruptedException e) {
            logger.info("interrupted.");
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void showExtraView() {
        // Same handling as showHideExtraView, but with ShowExtraViewTask.
        try {
            TaskRunner.invokeAndWait(new ShowExtraViewTask(this));
        } catch (InterruptedException e) {
            logger.info("interrupted.");
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }
    }
}
