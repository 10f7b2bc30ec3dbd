package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.BaseCommand;

public class AddHyperlinkCommand extends BaseCommand {
    public AddHyperlinkCommand(){
        super();
    }

    @Override
	public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            // Without a hyperlink set, the command does nothing.
            if(hyperlink != null){
                try{
	                if(useTransaction) doc.beginTransaction();
	                applyHyperlink();
	                if(useTransaction) doc.commitTransaction();
	                // finish runs only after a commit.
	                finish();
                } catch(UMLSemanticsException umlsemanticsexception){
					// A UMLSemanticsException aborts without any dialog, unlike a
					// BadTransactionException.
					if(useTransaction) doc.abortTransaction();
                } catch(BadTransactionException badtransactionexception){
					MessageDialogs.showException(badtransactionexception);
					if(useTransaction) doc.abortTransaction();
                } catch(Exception exception){
                    if(useTransaction) doc.abortTransaction();
                    throw exception;
                }
            }
        }
        catch(Exception ex){
            MessageDialogs.showException(ex);
        }
    }

    private void finish(){
    }

    /**
     * Protected so a subclass can change how the link is applied while keeping this transaction
     * handling.
     */
    protected void applyHyperlink(){
    	HyperlinkUtil.addHyperlink(hyperlink);
    }

    public void setHyperlink(Hyperlink hyperlink1){
        hyperlink = hyperlink1;
    }

    private Hyperlink hyperlink;
}
