/*
 * Re-parents one or more mind-map topics under a chosen topic and then re-lays out the map. The
 * caller sets the topics and the new parent, and optionally a child index, keep-layout and
 * auto-commit. execute moves each eligible topic through moveTopic inside one transaction, unfolds
 * the parent and starts a layout. moveTopic can also be called on its own; it shares the store,
 * childIndex and lastIndex fields with execute, so consecutive moves land next to each other.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewPane;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

/**
 * マインドマップのトピックを移動する<tt>MoveMMtopic</tt>アクションに対応したコントロールクラスです。
 * 
 *
 */
public class MoveMMtopicCommand extends BaseCommand {
	
	/** クラスロガー */
	private static final Logger logger = LoggerFactory
			.getLogger(MoveMMtopicCommand.class);
	
	/** マインドマップのトピックのリスト */
	private List presentations;
	
	/** 親にするマインドマップのトピック */
	private IMMTopicPresentation topic;
	
	/** 子リストへの追加位置のインデックス */
	private int childIndex = -1;
	
	/** 子リストへの最後の追加位置のインデックス */
	private int lastIndex = -1;

	/** 現状の配置を保持するならばtrue */
	private boolean keepLayout;
	
	/**
	 * 現状の配置を保持するかどうかを設定します。
	 * @param i 現状の配置を保持するならばtrue
	 */
	public void setKeepLayout(boolean i) {
		this.keepLayout = i;
	}
	
	/**
	 * 子リストへのインデックスを設定します。
	 * @param i 移動対象の位置のインデックス
	 */
	public void setChildIndex(int i) {
		this.childIndex = i;
	}
	
	/**
	 * マインドマップトピックのリストを設定します。
	 * @param i マインドマップトピックのリスト
	 */
	public void setPresentations(List i) {
		this.presentations = i;
	}
	
	
	/**
	 * 親にするマインドマップトピックを設定します。
	 * @param i マインドマップトピック
	 */
	public void setTopic(IMMTopicPresentation i) {
		this.topic = i;
	}
	
	
	/**
	 * コマンドを実行します。
	 * 各トピックを移動します。
	 */
	@Override
	public void execute(){
		try{
			store = AppContext.ProjectAccess.getCurrentProject().doc;
			if (store == null) return;
			if (presentations == null || presentations.size() == 0
					|| topic == null
				) return;
			try {
				if(autoCommit)
					store.beginTransaction();
				UMindMapDiagram diagram = (UMindMapDiagram) topic.getDiagram();
				int cnt	= 0;		//移動処理したCount
				for (IJomtPresentation pres : (List<IJomtPresentation>) presentations) {
					if (!(pres instanceof IMMTopicPresentation)) continue;
					IMMTopicPresentation target = (IMMTopicPresentation) pres;
					// Skips the root, and any topic that has the new parent among its descendants,
					// since that move would place a topic inside its own subtree.
					if (target.isRoot() || target.getAllChildren().contains(topic)) continue;
					moveTopic(diagram, target, topic,true);
					cnt++;
				}
				
				//移動先のトピックがたたまれている場合は開く。
				if (topic.isFolded()) {
					OpenCloseMMTopicCommand cmd = new OpenCloseMMTopicCommand();
					cmd.setTopic(topic);
					cmd.setOpen(true);
					cmd.execute();
				}
				
				// The layout runs only when at least one topic moved.
				if(cnt > 0) {
					diagram.startLayout();
				}

				ViewPane pane = null;
				int rcnt = -1;
				// Outside of undo, the view pane's update mode is set to 2 for the commit and then
				// restored to the value read here.
				if (!AppContext.isUndoing()) {
					pane = AppContext.viewManager.getProjectViewContext().getViewPane();
					rcnt = pane.getUpdateMode();
					pane.setUpdateMode(2);
				}

				if (autoCommit) {
					store.commitTransaction();
				}
				if (pane != null) {
					pane.setUpdateMode(rcnt);
				}
				
			} catch (BadTransactionException e) {
				MessageDialogs.showException(e);
				if(autoCommit)
					store.abortTransaction();
			} catch (Exception e) {
				if(autoCommit)
					store.abortTransaction();
				throw e;
			}
		} catch (OutOfMemoryError e){
			// Out-of-memory is caught separately, and the user's dialog choice is only logged.
			int result=MessageDialogs.getOptionStatus("app","out_of_memory.message");
			logger.error("OutOfMemoryError has occurred.", e);
			logger.info("choose value: {}", result);
		} catch (Exception e){
			logger.error("error has occurred.", e);
			MessageDialogs.showException(e);
		}
	}
	
	/**
	 * 引数のトピックを指定されたトピックの子リストに追加します。
	 * @param child  移動対象のトピック
	 * @param topic  親にするトピック
	 * @throws IllegalModelTypeException ダイアグラムに対し引数のトピックの要素タイプが不正の場合
	 */
	public void moveTopic(UMindMapDiagram diagram, IMMTopicPresentation child, IMMTopicPresentation topic)
	throws  IllegalModelTypeException{
	    this.moveTopic(diagram,child,topic,false);
	}
	
	/**
	 * 引数のトピックを指定されたトピックの子リストに追加します。
	 * @param child  移動対象のトピック
	 * @param topic  親にするトピック
	 * @throws IllegalModelTypeException ダイアグラムに対し引数のトピックの要素タイプが不正の場合
	 */
	public void moveTopic(UMindMapDiagram diagram, IMMTopicPresentation child, IMMTopicPresentation topic, boolean isSmallLayout)
	throws  IllegalModelTypeException{
		// A top topic has no edge, so it gets a new edge registered in the store and the diagram.
		// Its children's edges lose their line.color style.
		if(child.isTop()){
			//中心のトピックを移動した場合
			MMEdgePresentation edge = new MMEdgePresentation();
			// store is filled lazily, so moveTopic also works when called without execute.
			if (store == null) {
				store = AppContext.ProjectAccess.getCurrentProject().doc;
			}
			store.addEntity(edge);
			child.setEdge(edge);
			((SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(edge,null);
			for(IMMTopicPresentation tp : (List<IMMTopicPresentation>) child.getChildren()){
				tp.getEdge().removeStyleMap("line.color");
			}
		}
		
		// -1 is passed to diagram.move unchanged.
		if(childIndex == -1){
			diagram.move(child, topic, childIndex,keepLayout,isSmallLayout);
		}else{
			// After a first move sets lastIndex, each later topic goes right after the previous
			// one. With lastIndex 1, a topic from another parent goes to 2. A topic already under
			// this parent before childIndex goes to 1, because removing it shifts the later
			// children down by one. Neither index is reset in this class.
			if(lastIndex != -1){
				if(topic.getChildren().indexOf(child) < childIndex && topic.getChildren().indexOf(child) != -1){
					//同一親からの移動の場合は、移動処理により追加位置が変化する。
					childIndex = lastIndex;
				}else{
					childIndex = lastIndex+1;
				}
			}
			diagram.move(child, topic, childIndex,keepLayout,isSmallLayout);
			//移動位置が変化したかもしれないので再取得。
			lastIndex = topic.getChildren().indexOf(child);
		}
		diagram.removeFloatingTopic(child);
		relayoutTopic(child);
	}
	
	/**
	 * Walks the whole subtree. Auto-resizing topics resize and restart the layout from their
	 * position; other topics are marked changed and resized to fit their height.
	 */
	private void relayoutTopic(IMMTopicPresentation node){
		//骨格が変わったので、再度レイアウトを実行する。
		if (node.getAutoResize()) {
			node.resize();
			if (node.getDiagram() != null) {
				((UMindMapDiagram) node.getDiagram()).startLayout(node
						.getPosition());
			}
		} else {
			node.setChanged();
			node.resizeWithAutoHeight();
		}
		for(IMMTopicPresentation child : (List<IMMTopicPresentation>) node.getChildren()){
			relayoutTopic(child);
		}
	}
	
	/** オートコミットの有無 */
	private boolean autoCommit = true;
	/**
	 * Shared between execute and moveTopic.
	 */
	private EntityStore store;

	/**
	 * オートコミットの有無を指定します。
	 *
	 * @param a オートコミットの有無
	 */
	public void setAutoCommit(boolean a) {
		this.autoCommit = a;
	}
}
