/*
 * Turns Swing action events into CommandEvents that carry a command name and an event type, and
 * hands them to command executors. The executors live in one listener list that every instance
 * shares. The first instance built while that list is empty registers the command manager, so
 * every later instance reaches it too. Property-change listeners go to the base class and are also
 * recorded locally, so they can be read back as an array.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.EventListenerList;

/**
 * 関連するMenuItemまたはToolButtonがクリックされた時に実行されるAction。
 * アクションを CommandEvent に変換し、リスナーに通知する。
 */
public class NamedAction extends AbstractAction {
  
  /**
   * Name carried by each CommandEvent; the three-argument constructor lets it differ from the
   * display label.
   */
  private String commandName = "";
  /**
   * Static, so an executor added through any one instance is notified by actions fired from all of
   * them.
   */
  protected static final EventListenerList listenerList = new EventListenerList();
  /**
   * Copied into each CommandEvent; the one- and two-argument constructors set it to 1.
   */
  protected int eventType = 1;
  /**
   * Created on the first addition and null until then.
   */
  private List propertyListeners;

  public NamedAction(String name) {
    this(name,1);
  }

  public NamedAction(String name,String label) {
    this(name,label,1);
  }

  /**
   * The command name doubles as the display label.
   */
  public NamedAction(String name,int eventType) {
    this(name,name,eventType);
  }


  /**
   * ラベルを指定できる NamedAction のコンストラクタ。
   *
   * @param name String コマンドに対して付ける名前
   * @param label String ボタンなどに対してつけるラベル
   */
  public NamedAction(String name,String label,int eventType) {
    super(label);
    this.setEnabled(true);
    // Only a construction that finds the shared list empty adds the command manager, so later
    // instances do not add it again.
    if( listenerList.getListenerCount() < 1){
    	// ActionEventListener にコマンドマネージャーを追加
    	this.addActionEventListener( CommandManager.getInstance());
    }
    commandName = name;
    this.eventType = eventType;
  }

  /**
   * アクションをコマンドインタフェースに変換して、リスナーに通知します。
   *
   * @param e ActionEvent
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // A disabled action sends nothing, even if a component still delivers the event.
    if( !this.isEnabled()) return;
    CommandEvent ce = new CommandEvent(
        e.getSource(),
        e.getID(),
        this.commandName,
        e.getModifiers(),eventType);
    this.fireActionEvent(ce);
  }

  /**
   * The list holds class/listener pairs. Stepping back two at a time from the last pair notifies
   * the most recently added executors first and skips entries registered under other classes.
   */
  protected void fireActionEvent(CommandEvent e) {
    Object[] listeners = listenerList.getListenerList();
    for( int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i] == CommandExecutor.class){
        ((CommandExecutor)listeners[i+1]).execute(e);
      }
    }
  }

  /**
   * ActionEvent のリスナーを追加します。
   *
   * @param listener CommandExecutor
   */
  public void addActionEventListener(CommandExecutor listener)  {
    listenerList.add( CommandExecutor.class, listener);
  }
  /**
   * NamedAction の識別用表示
   *
   * @return String
   */
  @Override
  public String toString() {
    return "[NEME=" + getValue(Action.NAME) + "]";
  }

	@Override
	public synchronized void addPropertyChangeListener(
		PropertyChangeListener inListener) {
		super.addPropertyChangeListener(inListener);

		// The local list is created lazily on the first registration.
		if (this.propertyListeners == null) {
			this.propertyListeners = new ArrayList();
		}
		this.propertyListeners.add(inListener);
	}
	@Override
	public synchronized void removePropertyChangeListener(
		PropertyChangeListener inListener) {
		super.removePropertyChangeListener(inListener);

		if (this.propertyListeners == null) {
			return;
		}
		this.propertyListeners.remove(inListener);
	}

	public PropertyChangeListener[] getPropertyListeners() {

		// Returns null, not an empty array, when no listener was ever added. After one add and
		// then one remove, it returns an empty array.
		if (this.propertyListeners == null) {
			return null;
		}
		PropertyChangeListener[] listeners =
			new PropertyChangeListener[this.propertyListeners.size()];
		return (PropertyChangeListener[])this.propertyListeners.toArray(
			listeners);
	}

  /**
   * 表示名を設定します。
   * @param name String
   */
  public void setName(String name) {
    // Changes only the displayed label; the command name stays as set at construction.
    super.putValue(Action.NAME,name);
  }
  /**
   * コマンド名を返します。
   * @return コマンド名
   */
  public String getCommandName() {
    return this.commandName;
  }

}
