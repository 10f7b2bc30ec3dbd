/*
 * Exposes a mind-map topic with its tree links: parent and children are converted to API topic
 * presentations through TopicConverter. The label is read from and written to the topic itself,
 * bypassing the base class's per-kind logic. Renaming reuses the inherited edition and read-only
 * guards before running a name command aimed at the topic.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.presentation.ITopicPresentation;

public class TopicPresentation extends BasePresentation implements ITopicPresentation {
	   /**
	    * The same object as the inherited presentation, held with its topic type so that no cast
	    * is needed.
	    */
	   IMMTopicPresentation topicPresentation;
       public TopicPresentation(IMMTopicPresentation presentation){
    	   super(presentation);
    	   this.topicPresentation=presentation;
       }

	public String getLabel() {
		return topicPresentation.getLabel();
	}

	public ITopicPresentation getParent() {
		return TopicConverter.getInstance().toTopicPresentation(topicPresentation.getParent());
	}

	public ITopicPresentation[] getChildren() {
		// The converter returns a list, which is copied into a typed array.
		return (ITopicPresentation[])TopicConverter.getInstance().toTopicPresentations(topicPresentation.getChildren()).toArray(new ITopicPresentation[0]);
	}
	
	public IMMTopicPresentation getTopicPresentation() {
		return topicPresentation;
	}
	
	public void setLabel(String label) throws InvalidEditingException {
	    checkNotCommunityEdition();
	    this.checkNotReadOnly();
        // Null or empty labels are refused. Unlike the base class, line break codes are not
        // normalised and the command's parameter-error flag is not checked.
        if(label==null || "".equals(label)){
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        ModifyNameCommand command=new ModifyNameCommand();
        command.setUseTransaction(false);
        command.setTopicPresentation(topicPresentation);
        command.setNewName(label);
        command.execute();
        if(command.isNameDuplicated()){
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        }
        if(command.isBadTransaction()){
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        }
    }

	@Override
	public void checkNotCommunityEdition() throws InvalidEditingException {
		if (AppContext2.getEditionCode().equals("J")) {
			throw new InvalidEditingException("illegalVersionError",
					"Editing API is not available in astah* community.");
		}
	}
	
	
	
}
