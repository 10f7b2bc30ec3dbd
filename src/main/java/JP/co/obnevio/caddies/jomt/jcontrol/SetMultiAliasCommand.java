/*
 * Writes a text and two alias values onto a target in one transaction. A text presentation takes
 * them directly; otherwise its model element gets the text as a comment body or as its name, plus
 * both aliases, and each of its presentations is refreshed. Transaction failures show a dialog and
 * abort.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectAccess;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

import unnamed.BaseCommand;
import unnamed.NameUtil;

/**
 * A command to set the text and alias settings.
 *
 *
 */

public class SetMultiAliasCommand extends BaseCommand {

	private ModelRef target;

	private String text;

	private String alias;

	private String secondAlias;

	@Override
	public void execute() {
		try {
			EntityStore doc = ProjectAccess.getCurrentProject().doc;
			try {
				doc.beginTransaction();
				// setTarget must be called first; a null target fails here and ends in the abort
				// path.
				IUPresentation pres = target.getPresentation();
				if (pres instanceof ITextPresentation) {
					ITextPresentation textPres = (ITextPresentation) pres;
					textPres.setText(text);
					NameUtil.setAlias(pres, alias);
					NameUtil.setSecondAlias(pres, secondAlias);
				} else {
					UModelElement me = (UModelElement) target.getElement();
					// A comment keeps its text as a body, not as a name.
					if (me instanceof UComment) {
						UComment comment = (UComment) me;
						comment.setBody(text);
					} else {
						me.setNameString(text);
					}
					NameUtil.setAlias(me, alias);
					NameUtil.setSecondAlias(me, secondAlias);
					// Refreshes each view of the element so the new name and aliases show.
					for (IUPresentation iup : (List<IUPresentation>) me.getPresentations()) {
						iup.update(null, null);
					}
				}
				doc.commitTransaction();
			} catch (BadTransactionException e) {
				MessageDialogs.showException(e);
				doc.abortTransaction();
			} catch (Exception e) {
				// Aborts before rethrowing so no transaction stays open; the outer catch shows the
				// error.
				doc.abortTransaction();
				throw e;
			}

		} catch (Exception e) {
			MessageDialogs.showException(e);
		}
	}

	public void setTarget(ModelRef target) {
		this.target = target;
	}

	public void setText2(String text) {
		this.text = text;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setSecondAlias(String secondAlias) {
		this.secondAlias = secondAlias;
	}
}
