package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

/**
 * エントリです。<br>
 */
class TopicEntry {

    /**
     * The command is stored but never read. Presentation and index can be reached only through the
     * getters.
     */
    final CreateTopicsCommand command;

    IMMTopicPresentation presentation;
    int index;

    /**
     * @param command CreateTopicsCommand
     * @param presentation IMMTopicPresentation
     * @param index int
     */
    TopicEntry(CreateTopicsCommand command,
               IMMTopicPresentation presentation,
               int index) {
    	this.command = command;

        this.presentation = presentation;
        this.index = index;
    }

    /**
     * @return Returns the index.
     */
    public int getIndex() {
        return index;
    }


    /**
     * @return Returns the presentation.
     */
    public IMMTopicPresentation getPresentation() {
        return presentation;
    }
}
