package com.fenralia.jude.api.imp.view;

import com.fenralia.jude.api.inf.view.IEntitySelectionEvent;

/**
 * {@link IEntitySelectionEvent} のための実装クラスです。
 * 
 */
public class EntitySelectionEventImpl implements IEntitySelectionEvent {

}
