package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Iterator;

import javax.swing.JOptionPane;

import unnamed.BaseCommand;

public class AddHyperlinkCommand extends BaseCommand {
    public AddHyperlinkCommand(){
        super();
    }

    @Override
	public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            // Run from the window, without a hyperlink set, it asks for one; none given, it does
            // nothing.
            if(hyperlink == null){
                hyperlink = askHyperlink();
            }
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
     * Asks for a file path or a web address and makes it a link of the selected element (of the
     * model of a selected figure): a text that starts with "http" is a "url" link, any other a
     * "file" link (the file's name in its folder). Null where nothing is selected or given.
     */
    private Hyperlink askHyperlink(){
        Iterator targets = AppContext.SelectionAccess.getTargets(null).iterator();
        Object owner = targets.hasNext() ? targets.next() : null;
        if(!(owner instanceof IExObservable) || GraphicsEnvironment.isHeadless() || AppContext.isBatchMode()){
            return null;
        }
        String text = JOptionPane.showInputDialog(AppContext.viewManager.getMainFrame().getComponent(),
                MessageDialogs.getMessage("app", "ask_hyperlink.message"));
        if(text == null || text.trim().length() == 0){
            return null;
        }
        text = text.trim();
        Hyperlink link = new Hyperlink();
        link.setOwner((IExObservable) owner);
        if(text.startsWith("http")){
            link.setType("url");
            link.setName(text);
        }else{
            File file = new File(text);
            link.setType("file");
            link.setName(file.getName());
            link.setPath(file.getParent() == null ? "" : file.getParent());
        }
        return link;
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
