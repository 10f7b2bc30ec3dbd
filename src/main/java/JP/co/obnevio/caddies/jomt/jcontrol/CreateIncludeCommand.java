/*
 * Creates or reuses the include relationship between a source and a target use case, and applies
 * the command's name when one is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;

import java.util.Iterator;

/**
 * インクルードの作成コマンドクラス
 */
public class CreateIncludeCommand extends CreateRelationCommand {

	/**
	 * インクルードを作成する。同じユースケース間のインクルードが
	 * 既に存在するならそれを返す。
	 */
	@Override
	protected UModelElement createModelElement(EntityStore project) {
		UUseCase fromUseCase = (UUseCase) getSourceModel();
		UUseCase toUseCase = (UUseCase) getTargetModel();

		UInclude include = null;
		// already exist
		UModelElement re = getExisting();
		// An element returned by getExisting is used first. Otherwise the target's addition list
		// is searched for an include whose base is the source use case. A match is renamed when
		// name is set and returned, so no duplicate is created; only when nothing matches is a new
		// include made.
		if(re instanceof UInclude){
			include = (UInclude) re;
		}else{
			Iterator it = toUseCase.getAdditionInvs().iterator();
			while (it.hasNext()) {
				UInclude n = (UInclude) it.next();
				if (n.getBase() == fromUseCase) {
					if(name != null){
						SimpleInclude i = new SimpleInclude(project, n);
						i.setName(name);
					}
					return n;
				}
			}

			SimpleInclude i = new SimpleInclude(project);
			include = i.createInclude(fromUseCase,toUseCase);
			if(name != null){
				i.setName(name);
			}
		}
		return include;
	}
}
