/*
 * Static wrappers for transactions on the current project's entity store. beginTransaction
 * captures that store in the public doc field, and commit and abort then act on it, so begin must
 * come first. Every failure is logged and rethrown as an unchecked BadTransactionException, with
 * the cause only in the log.
 */
package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntityStoreAccessor {
	/**
	 * Set by beginTransaction and set back to null by JudeOpenAPI.closeProject; commit or abort
	 * while null fails with BadTransactionException.
	 */
	public static EntityStore doc = null;;
	private static final Logger logger = LoggerFactory.getLogger(EntityStoreAccessor.class);

	public static void beginTransaction() throws BadTransactionException{
		try {
			doc = AppContext.projectAccess.getCurrentProject().doc;
			doc.beginTransaction();
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			throw new BadTransactionException();
		} 
	}
	
	public static void commitTransaction() throws BadTransactionException{
		try {
			doc.commitTransaction();
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			throw new BadTransactionException();
		} 
	}

	public static void abortTransaction() throws BadTransactionException{
		try {
			doc.abortTransaction();
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			throw new BadTransactionException();
		} 
	}

	/**
	 * モデルを変更した場合にdirty状態となるようにstateEditableを登録します。
	 * 
	 * @param stateEditable 監視対象
	 */
	public static void dirty(StateEditable stateEditable) throws BadTransactionException{
		try {
			// A static EntityStore call, so it works whether or not doc has been set.
			EntityStore.recordChange(stateEditable);
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			throw new BadTransactionException();
		} 
	}

}
