/*
 * Resizes one diagram shape or line in the current project's entity store, then runs the follow-up
 * updates that each kind of presentation needs. Callers set the target, size, anchor, points, drag
 * movement and enclosed presentations through the setters before calling execute; if no target was
 * set, execute takes the single selected rectangle or line from the current diagram view. execute
 * branches on the presentation type (state vertices, mind map topics, interaction uses, combined
 * fragments, path labels, plain rectangles), moves the shape to the anchor, refreshes attached
 * clients and sequence diagram links, and finally resizes any line. When useTransaction is set,
 * all of this runs in one entity store transaction that is aborted on any exception.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCombinedFragment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

/**
 * ShapeのResizeコマンド
 */
public class ResizeCommand extends BaseCommand {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ResizeCommand.class);

	/** プレゼンテーション */
	protected IRectPresentation rectPresentation = null;

	/** プレゼンテーション */
	protected ILinePresentation linePresentation = null;

	/** 幅 */
	protected double width = 0;

	/** 高さ */
	protected double height = 0.0;

	/** アンカー */
	protected Pnt2d anchor = null;

	/** ポイント */
	protected Pnt2d[] points = null;

	/** 開始インデックス */
	protected int startIndex = 0;

	/** 終了インデックス */
	protected int endIndex = 0;

	/**
	 * Drag delta set through setMovement; read by the combined fragment, transition or binding
	 * label, interaction use and frame branches of execute.
	 */
	private Vec2d movement;

	/**
	 * Presentations that now lie inside the resized interaction use or combined fragment;
	 * updateOperands rebuilds operand contents and covered lifelines from this list, and with the
	 * default empty list it assigns nothing.
	 */
	private List selectedPresentations = new ArrayList(0);

	/**
	 * Set only by the BadTransactionException handler in execute; other exceptions are logged and
	 * shown but leave this false.
	 */
	private boolean errorOccurred = false;

	/**
	 * プレゼンテーションを設定します。
	 *
	 * @param presentation
	 *            プレゼンテーション
	 */
	public void setPresentation(IUPresentation presentation) {
		// A presentation that is both a rectangle and a line is stored as a rectangle only; a
		// presentation of neither type is ignored, and neither field is cleared, so a value set
		// earlier stays in place.
		if (presentation instanceof IRectPresentation) {
			this.rectPresentation = (IRectPresentation) presentation;
		} else if (presentation instanceof ILinePresentation) {
			this.linePresentation = (ILinePresentation) presentation;
		}
	}

	/**
	 * サイズを設定します。
	 *
	 * @param width
	 *            幅
	 * @param height
	 *            高さ
	 */
	public void setSize(double width, double height) {
		// A zero in either value makes execute return without change for rectangles and polylines.
		this.width = width;
		this.height = height;
	}

	/**
	 * ポイントを設定します。
	 *
	 * @param points
	 *            ポイント
	 * @param startIndex
	 *            開始インデックス
	 * @param endIndex
	 *            終了インデックス
	 */
	public void setPoints(Pnt2d[] points, int startIndex, int endIndex) {
		// startIndex and endIndex pick the two entries of points that execute passes to reSize for
		// lines that are not polylines.
		this.points = points;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	/**
	 * アンカーを設定します。
	 *
	 * @param anchor
	 *            アンカー
	 */
	public void setAnchor(Pnt2d anchor) {
		// New top-left corner for rectangles; for polylines it is also the origin of the bounding
		// rectangle, so it must be set before execute resizes one.
		this.anchor = anchor;
	}

	/**
	 * コマンドを実行します。
	 */
	@Override
	public void execute() {
		// The store is handed to SimpleUmlUtil before the null check, so SimpleUml wrappers
		// created later in this call use the current project's store.
		EntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
		SimpleUmlUtil.setEntityStore(doc);
		if (doc == null) {
			return;
		}
		try {
			// Falls back to the view's selection only when no target was set; anything other than
			// exactly one selected rectangle or line leaves the command doing nothing.
			if (this.rectPresentation == null && this.linePresentation == null) {
				DiagramView view = AppContext.viewManager.getCurrentDiagramView();
				if (view != null) {
					UPresentation[] presents = view.getSelectedPresentations();
					if (presents == null
							|| (presents.length != 1 || (!(presents[0] instanceof IRectPresentation) && !(presents[0] instanceof ILinePresentation)))) {
						return;
					}
					if (presents[0] instanceof IRectPresentation) {
						this.rectPresentation = (IRectPresentation) presents[0];
					} else if (presents[0] instanceof ILinePresentation) {
						this.linePresentation = (ILinePresentation) presents[0];
					}
				}
			}

			// Validation before any transaction starts: a polyline needs non-zero width and
			// height; otherwise a rectangle needs non-zero width and height, or a line needs a
			// non-empty points array. For example, a rectangle with width 0 and no line returns at
			// once.
			if (this.linePresentation instanceof IPolyLinePresentation) {
				if (this.width == 0 || this.height == 0.0) {
					return;
				}
			} else
				if (!(this.rectPresentation != null && (this.width != 0 && this.height != 0.0))&& !(this.linePresentation != null && points.length != 0)) {
				return;
			}

			try {
				// useTransaction comes from BaseCommand; when false the caller owns the
				// transaction and no begin, commit or abort happens here.
				if (useTransaction) {
					doc.beginTransaction();
				}

				// Bounds are captured before any change so that adjustAttachedClients calls later
				// can compare old and new bounds.
				Rectangle2d beforeBound = this.rectPresentation != null ? this.rectPresentation
						.getBoundsRect() : null;

				if (this.rectPresentation instanceof IStateVertexPresentation) {
					IStateVertexPresentation vertex = (IStateVertexPresentation) this.rectPresentation;
					UDiagram diagram = getCurrentDiagram();
					// In activity diagrams the vertex is checked against the swimlanes it belongs
					// to; the boolean argument of getPartition selects the horizontal (false) or
					// vertical (true) partition.
					if (diagram instanceof UActivityDiagram) {
						// スイムレーンがある場合、スイムレーン幅に合わせる
						UActivityDiagram article = (UActivityDiagram) diagram;
						UPartition horizontalPartition = ActivityDiagramLayout
								.getPartition(article,
										this.rectPresentation.getModel(), false);
						UPartition verticalPartition = ActivityDiagramLayout
								.getPartition(article,
										this.rectPresentation.getModel(), true);
						// リサイズ
						Pnt2d startLocation = anchor == null ? this.rectPresentation
								.getLocation()
								: anchor;
						ISwimlanePresentation swimlanePresentation = null;
						// horizontal Partition
						if (horizontalPartition != null) {
							// The first presentation of the partition is taken as its swimlane.
							// When the new box passes the swimlane's right or bottom edge and the
							// vertex is not swimlane independent, setSize gets true; e.g. swimlane
							// maxX 300, start x 250, width 80 gives rightX 330 > 300.
							swimlanePresentation = (ISwimlanePresentation) horizontalPartition
									.getPresentations().get(0);
							double swimlaneMaxX = swimlanePresentation.getMaxX();
							double rightX = startLocation.x + this.width;
							double upY = swimlanePresentation.getMaxY();
							double bottomY = startLocation.y + this.height;
							if ((rightX > swimlaneMaxX || bottomY > upY)
									&& !(this.rectPresentation instanceof SwimlaneIndependentPresentation && ((SwimlaneIndependentPresentation) this.rectPresentation).isSwimlaneIndependent())) {
								// Location is set before setSize only for the horizontal
								// partition, so the size call sees the anchored position.
								this.rectPresentation.setLocation(startLocation);
								vertex.setSize(this.width,this.height, true);
							} else {
								vertex.setSize(this.width, this.height, false);
							}
						}

						// vertical Partition
						if (verticalPartition != null) {
							swimlanePresentation = (ISwimlanePresentation) verticalPartition
									.getPresentations().get(0);
							double swimlaneMaxX = swimlanePresentation.getMaxX();
							double rightX = startLocation.x + this.width;
							double upY = swimlanePresentation.getMaxY();
							double bottomY = startLocation.y + this.height;
							// Same edge test as the horizontal partition, but the location is not
							// set here.
							if ((rightX > swimlaneMaxX || bottomY > upY)
									&& !(this.rectPresentation instanceof SwimlaneIndependentPresentation && ((SwimlaneIndependentPresentation) this.rectPresentation).isSwimlaneIndependent())) {
								vertex.setSize(this.width, this.height, true);
							} else {
								vertex.setSize(this.width, this.height, false);
							}
						}

						// With no swimlane, a data store object flow state that has its ID tagged
						// value keeps at least its minimum width; e.g. minimum 120 and requested
						// 90 gives 120, and the raised width is also written back to this.width.
						if (horizontalPartition == null
								&& verticalPartition == null) {
							if (vertex instanceof IObjectFlowStatePresentation
									&& (PresentationUtil.isDataStoreSupported(getCurrentDiagram()))) {
								IObjectFlowStatePresentation storePres = (IObjectFlowStatePresentation) vertex;
								Object tagValue = storePres
										.getIDTaggedValueForDataStore();
								if (tagValue != null) {
									this.width = Math.max(this.width,vertex.getMinWidth());
									vertex.setSize(this.width, this.height,false);
								} else {
									vertex.setSize(this.width, this.height,false);
								}
							} else {
								vertex.setSize(this.width, this.height, false);
							}
						}
					} else {
						// Pseudo-states are forced square using the shorter side: a request of 40
						// by 25 becomes 25 by 25.
						if (vertex instanceof IInitialStatePresentation
								|| vertex instanceof IFinalStatePresentation
								|| vertex instanceof IShallowHistoryPresentation
								|| vertex instanceof IDeepHistoryPresentation
								|| vertex instanceof IJunctionPointPresentation
								|| vertex instanceof IChoicePresentation) {
							double length = 0;
							if (this.width > this.height) {
								length = this.height;
							} else {
								length = this.width;
							}
							vertex.setSize(length, length, false);

						} else if (vertex instanceof IEntryPointPresentation
								|| vertex instanceof IExitPointPresentation) {
							// 入口点・出口点のサイズは変更しない
						} else {
							// For an orthogonal composite state, the region separator offsets are
							// shifted by the size change when the top or left edge moved, so the
							// separators keep their place on the canvas.
							if (this.rectPresentation instanceof ICompositeStatePresentation) {
								ICompositeStatePresentation composite = (ICompositeStatePresentation) this.rectPresentation;
								if (composite.getCompositeState()
										.isOrthogonal()) {
									if (composite.getHorizontalRegionSize() > 1) {
										// Works on a copy rather than the array the getter
										// returned, then hands the copy to the setter.
										double[] beforeOffsets = composite
												.getHorizontalRegionOffsets();
										double offsets[] = new double[beforeOffsets.length];
										System.arraycopy(beforeOffsets, 0,
												offsets, 0,
												beforeOffsets.length);
										// Runs before vertex.setSize, so getHeight still returns
										// the old height; growing from 200 to 260 adds 60 to every
										// horizontal offset.
										if (isHorizontalRegionAffected((IRectPresentation) composite)) {
											for (int i = 0; i < offsets.length; i++) {
												offsets[i] = offsets[i]
														+ (this.height
														- this.rectPresentation
																.getHeight());
												composite
														.setHorizontalRegionOffsets(offsets);
											}
										}
									} else if (composite
											.getVerticalRegionSize() > 1) {
										double[] beforeOffsets = composite
												.getVerticalRegionOffsets();
										double offsets[] = new double[beforeOffsets.length];
										System.arraycopy(beforeOffsets, 0,
												offsets, 0,
												beforeOffsets.length);
										// Same shift for vertical regions using the width change;
										// only one of the two region kinds is handled, horizontal
										// taking precedence when it has more than one region.
										if (isVerticalRegionAffected(composite)) {
											for (int i = 0; i < offsets.length; i++) {
												offsets[i] = offsets[i]
														+ (this.width
														- this.rectPresentation
																.getWidth());
												composite
														.setVerticalRegionOffsets(offsets);
											}
										}
									}
								}
							}
							vertex.setSize(this.width, this.height, false);
						}
					}
				} else if (this.rectPresentation != null) {
					// Topics are clamped to MindMapUtil's minimum width and height, and auto
					// resize is turned off so the size set here is kept.
					if (this.rectPresentation instanceof IMMTopicPresentation) {
						/*
						 * トピックプレゼンテーションの場合、最小サイズ以上になるようサイズ調整を行う
						 */
						IMMTopicPresentation topicPresentation = (IMMTopicPresentation) this.rectPresentation;
						double minWidth = MindMapUtil.getMinWidth(topicPresentation);
						this.rectPresentation.setWidth(Math.max(minWidth,this.width));
						double minHeight = MindMapUtil.getMinHeight(topicPresentation);
						this.rectPresentation.setHeight(Math.max(minHeight,this.height));
						((ILabelPresentation) this.rectPresentation).setAutoResize(false);
					} else if (this.rectPresentation instanceof IImagePresentation
							&& ((IImagePresentation) this.rectPresentation).getCompositeParent() instanceof IMMTopicPresentation) {
						// An image inside a topic is detached from its parent before resizing and
						// attached again after, so the parent sees the new size.
						IMMTopicPresentation parentTopic = (IMMTopicPresentation) ((IImagePresentation) this.rectPresentation)
								.getCompositeParent();
						parentTopic.removeImagePresentation();
						this.rectPresentation.setSize(this.width, this.height);
						parentTopic
								.setImagePresentation((IImagePresentation) this.rectPresentation);
					} else if (this.rectPresentation instanceof IInteractionUsePresentation) {
						// Only the covered lifelines are reset here from selectedPresentations;
						// the interaction use's own size is set later, after its enclosing
						// fragment is updated.
						SimpleInteractionUse simpleUse = (SimpleInteractionUse) SimpleUmlUtil
								.getSimpleUml(((IInteractionUsePresentation) this.rectPresentation)
										.getInteractionUse());
						simpleUse.setNewCovered(this.selectedPresentations);
					} else if (this.rectPresentation instanceof ICombinedFragmentPresentation) {
						ICombinedFragmentPresentation fragment = (ICombinedFragmentPresentation) this.rectPresentation;
						// When movement.y is negative while the height grows, or positive while it
						// shrinks, every operand offset from index 1 up to the list size is
						// reduced by movement.y before the size changes; e.g. movement.y -20 adds
						// 20 to each offset.
						if ((this.movement.y < 0 && fragment.getHeight() < this.height)
								|| (this.movement.y > 0 && fragment.getHeight() > this.height)) {
							for (int i = 0; i < fragment.getOperandOffsets()
									.size(); i++) {
								fragment.setOperandOffset(i + 1, fragment
										.getOperandOffset(i + 1)
										- this.movement.y);
							}
						}
						fragment.setSize(this.width, this.height);
					} else if (this.rectPresentation instanceof IStateInvariantPresentation) {
						this.rectPresentation.setSize(this.width, this.height);
						((IStateInvariantPresentation) this.rectPresentation)
								.resize();
					} else
						if (this.rectPresentation instanceof ILabelPresentation) {
						// Labels of transitions and template bindings are kept relative to their
						// path: their local movement shifts by half the drag, so movement (10, -6)
						// adds (5, -3), then the parent path refreshes its name presentation.
						if (((ILabelPresentation) this.rectPresentation)
								.getCompositeParent() instanceof ITransitionPresentation
								|| ((ILabelPresentation) this.rectPresentation)
										.getCompositeParent() instanceof ITemplateBindingPresentation) {
							ILabelPresentation labelPresentation = (ILabelPresentation) this.rectPresentation;
							labelPresentation.setAutoResize(false);
							Vec2d move = labelPresentation.getLocalMovement();
							labelPresentation
									.setLocalMovement(new Vec2d(
											move.x
													+ (this.movement.x / 2.0d),
											move.y
													+ (this.movement.y / 2)));
							this.rectPresentation.setSize(this.width,
									this.height);
							((IPathPresentation) labelPresentation
									.getCompositeParent()).updateNamePresentation();
							// Template binding labels also refresh the bound information shown on
							// the binding.
							if (((ILabelPresentation) this.rectPresentation)
									.getCompositeParent() instanceof ITemplateBindingPresentation) {
								((ITemplateBindingPresentation) ((ILabelPresentation) this.rectPresentation)
												.getCompositeParent())
												.updateBoundInfoPresentation();
							}
						} else if (((ILabelPresentation) this.rectPresentation)
								.getCompositeParent() instanceof IMMLinkPresentation) {
							// Mind map link labels get fixed size and a name refresh on the link,
							// but no local movement shift.
							ILabelPresentation labelPresentation = (ILabelPresentation) this.rectPresentation;
							labelPresentation.setAutoResize(false);
							this.rectPresentation.setSize(this.width,
									this.height);
							((IMMLinkPresentation) labelPresentation
									.getCompositeParent())
									.updateNamePresentation();
						} else {
							this.rectPresentation.setSize(this.width,
									this.height);
						}
					} else {
						this.rectPresentation.setSize(this.width, this.height);
					}
				}
				// Moves the shape to the anchor after resizing; root topics and transition or
				// binding labels keep their place, the latter because their position comes from
				// the local movement set above.
				if (anchor != null && this.rectPresentation != null) {
					if (this.rectPresentation instanceof IMMTopicPresentation) {
						if (!((IMMTopicPresentation) this.rectPresentation)
								.isRoot()) {
							this.rectPresentation.setLocation(anchor);
						}
					} else if (this.rectPresentation instanceof ILabelPresentation
							&& ((((ILabelPresentation) this.rectPresentation)
									.getCompositeParent() instanceof ITransitionPresentation) || (((ILabelPresentation) this.rectPresentation)
									.getCompositeParent() instanceof ITemplateBindingPresentation))) {
						// 遷移・テンプレートバインディングのラベルは位置を変更しない
					} else if (this.rectPresentation instanceof ILabelPresentation
							&& ((ILabelPresentation) this.rectPresentation)
									.getCompositeParent() instanceof IMMLinkPresentation) {
						this.rectPresentation.setLocation(anchor);
					} else {
						this.rectPresentation.setLocation(anchor);
					}
				}
				// Follow-up for the new size: a topic restarts its mind map layout, and other
				// labels have auto resize turned off before type-specific updates.
				if (this.rectPresentation instanceof IMMTopicPresentation) {
					((UMindMapDiagram) this.rectPresentation.getDiagram())
							.startLayout();
				} else if (this.rectPresentation instanceof ILabelPresentation) {
					((ILabelPresentation) this.rectPresentation)
							.setAutoResize(false);
					// The enclosing fragment command runs first, then updateOperands rebuilds
					// which messages and fragments belong to which operand.
					if (this.rectPresentation instanceof ICombinedFragmentPresentation) {
						updateEnclosingCombinedFragment((ICombinedFragmentPresentation) this.rectPresentation);
						/*
						 * combinedFragmentに含まれるメッセージPresentationの更新をする
						 */
						updateOperands((ICombinedFragmentPresentation) this.rectPresentation);
					} else if (this.rectPresentation instanceof IInteractionUsePresentation) {
						// The interaction use's size is applied after its enclosing fragment is
						// updated, then its gates shift horizontally by movement.x.
						updateEnclosingCombinedFragment((IInteractionUsePresentation) this.rectPresentation);
						this.rectPresentation.setSize(this.width, this.height);
						/* ゲートを追従させる */
						((IInteractionUsePresentation) this.rectPresentation)
								.updateGatesHorizontally(this.movement.x);
					} else if (this.rectPresentation instanceof IFramePresentation) {
						// Frames shift their gates only when a movement was set, but always adjust
						// attached clients from the before and after bounds.
						if (this.movement != null) {
							((FramePresentation) this.rectPresentation)
									.updateGatesHorizontally(this.movement.x);
						}
						((IFramePresentation) this.rectPresentation)
								.adjustAttachedClients(beforeBound,
										this.rectPresentation.getBoundsRect());
					}
				}
				// Type-specific refresh after resizing; the order of checks decides the branch,
				// e.g. a requirement is tested inside the classifier branch and only resizes its
				// label instead of adjusting attached clients.
				if (this.rectPresentation instanceof IActivationPresentation) {
					((IActivationPresentation) this.rectPresentation).resize();
				} else if (this.rectPresentation instanceof ITerminationPresentation) {
					((ITerminationPresentation) this.rectPresentation)
							.adjustLifeline();
				} else if (this.rectPresentation instanceof IClassifierPresentation) {
					if (this.rectPresentation instanceof IRequirementPresentation) {
						((ILabelPresentation) this.rectPresentation).resize();
					} else {
						((IClassifierPresentation) this.rectPresentation)
								.adjustAttachedClients(beforeBound,
										this.rectPresentation
												.getBoundsRect());
					}
				} else if (this.rectPresentation instanceof IPartPresentation) {
					((IPartPresentation) this.rectPresentation)
							.adjustAttachedClients(beforeBound,
									this.rectPresentation.getBoundsRect());
					((ILabelPresentation) this.rectPresentation).resize();
				} else if (this.rectPresentation instanceof IActionStatePresentation) {
					((ILabelPresentation) this.rectPresentation)
							.adjustAttachedClients(beforeBound,
									this.rectPresentation.getBoundsRect());
					((ILabelPresentation) this.rectPresentation).resize();
				} else if (this.rectPresentation instanceof ISubactivityStatePresentation) {
					((ILabelPresentation) this.rectPresentation)
							.adjustAttachedClients(beforeBound,
									this.rectPresentation.getBoundsRect());
					((ILabelPresentation) this.rectPresentation).resize();
				} else if (this.rectPresentation instanceof ICompositeStatePresentation) {
					((ICompositeStatePresentation) this.rectPresentation)
							.adjustAttachedClients(beforeBound,
									this.rectPresentation.getBoundsRect());
					((ICompositeStatePresentation) this.rectPresentation)
							.resize();
				} else if (this.rectPresentation instanceof INotePresentation
						|| this.rectPresentation instanceof IUseCasePresentation
						|| this.rectPresentation instanceof IObjectClassPresentation
						|| (this.rectPresentation instanceof ITextPresentation && !(this.rectPresentation instanceof IMMTopicPresentation))
						|| this.rectPresentation instanceof IObjectPresentation
						|| this.rectPresentation instanceof IObjectFlowStatePresentation) {
					((ILabelPresentation) this.rectPresentation).resize();
				}

				// The diagram is looked up again; only sequence diagrams get message link updates
				// and a full re-layout.
				UDiagram diagram = getCurrentDiagram();
				if (diagram instanceof USequenceDiagram) {
					updateMessageLinks(doc);
				}

				// Polylines take their new bounds from the anchor and size; other lines resize
				// between points[startIndex] and points[endIndex].
				if (this.linePresentation instanceof IPolyLinePresentation) {
					((IPolyLinePresentation) this.linePresentation)
							.setBoundRect(anchor.x, anchor.y, this.width,
									this.height);
				} else if (this.linePresentation != null) {
					this.linePresentation.reSize(points[startIndex],
							points[endIndex]);
				}

				if (useTransaction) {
					doc.commitTransaction();
				}
			} catch (BadTransactionException be) {
				LOGGER.error("error has occurred", be);
				MessageDialogs.showException(be);
				if (useTransaction) {
					doc.abortTransaction();
				}
				errorOccurred = true;
			} catch (Exception ex) {
				// Any other exception aborts the transaction and is rethrown to the outer handler,
				// which logs and shows it; that handler also covers failures before the
				// transaction began.
				if (useTransaction) {
					doc.abortTransaction();
				}
				throw ex;
			}
		} catch (Exception e) {
			LOGGER.error("error has occurred", e);
			MessageDialogs.showException(e);
		}
	}

	/**
	 * True when the top edge moved: the anchor lies above the composite's current top and the
	 * height grows, or below it and the height shrinks. E.g. minY 100, anchor.y 80, height 150
	 * against 120 gives true; with no anchor the offsets are never shifted.
	 */
	private boolean isHorizontalRegionAffected(IRectPresentation composite) {
		if (anchor != null) {
			if ((anchor.y < composite.getMinY() && height > composite
					.getHeight())
					|| (anchor.y > composite.getMinY() && height < composite
							.getHeight())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Horizontal counterpart of isHorizontalRegionAffected, comparing anchor.x with the left edge
	 * and the new width with the current width.
	 */
	private boolean isVerticalRegionAffected(IRectPresentation composite) {
		if (anchor != null) {
			if ((anchor.x < composite.getMinX() && width > composite.getWidth())
					|| (anchor.x > composite.getMinX() && width < composite
							.getWidth())) {
				return true;
			}
		}
		return false;
	}

	/*
	 * interactionFragmentを囲む複合フラグメントを設定するコマンドを連結します
	 */
	private void updateEnclosingCombinedFragment(ILabelPresentation pres) {
		// Builds a SetEnclosingCombinedFragmentsCommand for the fragment's model and runs it
		// through the inherited executeCommand; the enclosing operand and parent fragment are
		// passed only when a parent fragment presentation exists, otherwise only the fragment is
		// set.
		ICombinedFragmentPresentation combinedFragPre = null;
		UInteractionOperand enclosingOp = null;
		if (pres instanceof IInteractionUsePresentation) {
			combinedFragPre = ((IInteractionUsePresentation) pres)
					.getParentCombinedFragment();
			enclosingOp = ((UInteractionUse) pres.getModel())
					.getEnclosingOperand();
		} else if (pres instanceof ICombinedFragmentPresentation) {
			combinedFragPre = ((ICombinedFragmentPresentation) pres)
					.getParentCombinedFragment();
			enclosingOp = ((UCombinedFragment) pres.getModel())
					.getEnclosingOperand();
		}
		SetEnclosingCombinedFragmentsCommand command = new SetEnclosingCombinedFragmentsCommand();
		command.setInteractionFragment((UInteractionFragment) pres.getModel());
		if (combinedFragPre != null) {
			command.setEnclosingOperand(enclosingOp);
			command.setEnclosingCombinedFragment(combinedFragPre);
		}
		executeCommand(command);
	}

	/*
	 * ICombinedFragmentPresentationの中にあるPresentationのリストから、
	 * operandのListを更新する
	 */
	private void updateOperands(ICombinedFragmentPresentation combinedFrg) {
		// Clears every operand's children, the covered lifelines and the presentation's
		// sub-elements, then reassigns each selected presentation from scratch, so anything not in
		// selectedPresentations drops out of the fragment.
		SimpleCombinedFragment simpleFrag = (SimpleCombinedFragment) SimpleUmlUtil
				.getSimpleUml((UCombinedFragment) combinedFrg.getModel());
		// 以前含まれていた要素をoperandから削除する。
		// 現在含まれているすべてのpresentationをobjectから削除する。
		simpleFrag.removeAllChildElementsInOperands();
		simpleFrag.removeAllCovered();
		combinedFrg.removeAllSubElements();
		// 各presentationに対して当てはまるopを見つける。
		for (int i = 0; i < this.selectedPresentations.size(); i++) {
			IUPresentation part = (IUPresentation) this.selectedPresentations
					.get(i);
			UInteractionOperand operand = findOperandFor(combinedFrg, part);
			// operandにmodelを設定。
			if (part instanceof IMessagePresentation) {
				UMessage message = (UMessage) part.getModel();
				((SimpleInteractionOperand) SimpleUmlUtil
						.getSimpleUml(operand)).addMessage(message);
				combinedFrg.addSubElement((IMessagePresentation) part);
			} else if (part.getModel() instanceof UInteractionFragment) {
				UInteractionFragment frag = (UInteractionFragment) part
						.getModel();
				((SimpleInteractionOperand) SimpleUmlUtil
						.getSimpleUml(operand)).addFragment(frag);
				combinedFrg.addSubElement((ILabelPresentation) part);
			} else if (part instanceof IClassifierRolePresentation) {
				simpleFrag.addCovered((UClassifierRole) part.getModel());
			}
		}
	}

	/*
	 * messageやInteractionのpresentationがどこのOperandに属するかを求める
	 */
	private UInteractionOperand findOperandFor(
			ICombinedFragmentPresentation combinedFrg, IUPresentation childPart) {
		// Picks the operand by vertical position: a message uses its first judge point, a fragment
		// its location y. Operand i+1 spans from offset i+1 to offset i+2 below the fragment's
		// top, the last one open ended (0.0 as end). With top y 100 and offsets [0, 40, 90], y 150
		// gives operand 1, y 200 operand 2, and y 120 or exactly 140 falls back to operand 0.
		Pnt2d frgSP = combinedFrg.getLocation();
		// initialize the index of the operand.
		int curInOp = 0;
		// initialize the location of message.
		double messageY = 0.0;

		if (childPart instanceof IMessagePresentation) {
			messageY = ((IMessagePresentation) childPart).getPointsForJudge()[0].y;
		} else if (childPart.getModel() instanceof UInteractionFragment) {
			messageY = ((ILabelPresentation) childPart).getLocation().y;
		}

		for (int i = 0; i < combinedFrg.getOperandOffsets().size() - 1; i++) {
			double opSY = combinedFrg.getOperandOffset(i + 1);
			double opEY = (i + 2 < combinedFrg.getOperandOffsets().size()) ? combinedFrg.getOperandOffset(i + 2) : 0.0;
			if (messageY > frgSP.y + opSY
					&& (opEY == 0.0 || messageY < frgSP.y + opEY)) {
				curInOp = i + 1;
				break;
			}
		}
		UInteractionOperand operand = (UInteractionOperand) ((UCombinedFragment) combinedFrg
				.getModel()).getOperands().get(curInOp);
		return operand;
	}

	/*
	 * rectPresentationがある場合に、その所属するdiagramのインスタンスを取得する。無い場合viewから取得する。
	 */
	private UDiagram getCurrentDiagram() {
		// Prefers the diagram of the target rectangle; for lines or a rectangle without a diagram
		// it uses the current view, returning null when there is no view manager or view.
		if (this.rectPresentation != null) {
			UDiagram diagram = this.rectPresentation.getDiagram();
			if (diagram != null) {
				return diagram;
			}
		}
		if (AppContext.viewManager != null) {
			DiagramView view = AppContext.viewManager.getCurrentDiagramView();
			return view != null ? view.getDiagram() : null;
		}
		return null;
	}

	/*
	 * アクティベーションのリサイズ後、メッセージリンクを更新する。
	 */
	private void updateMessageLinks(EntityStore store) {
		// After an activation resize, the message that starts it is re-linked: unless it is a
		// branch message, the source activation's nearest outgoing messages above and below its
		// first point become its predecessor and successor.
		if (this.rectPresentation instanceof IActivationPresentation) {
			IActivationPresentation activiation = (IActivationPresentation) this.rectPresentation;
			UMessage activator = activiation.getActivator();
			if (activator != null) {
				IMessagePresentation activatorPresentation = (IMessagePresentation) activator
						.getPresentations().get(0);
				if (!activatorPresentation.isBranchMessage()) {
					// 非分岐メッセージの場合
					IActivationPresentation sourceActivation = (IActivationPresentation) activatorPresentation
							.getSourcePresentation();

					double y = activatorPresentation.getAllPoints()[0].y;
					IMessagePresentation outTopMessage = sourceActivation
							.getTopOutMessage(y);
					IMessagePresentation outBottmMessage = sourceActivation
							.getBottomOutMessage(y);

					(new SimpleMessage(store, activator))
							.setPredecessorAndSuccessor(
									outTopMessage != null ? outTopMessage
											.getMessage() : null,
									outBottmMessage != null ? outBottmMessage
											.getMessage() : null);
				}
			}
		}
		// The sequence diagram is always re-laid out, whatever the presentation type; execute
		// calls this only after checking for a sequence diagram.
		SequenceDiagramLayout.layout((USequenceDiagram) getCurrentDiagram());
	}

	/**
	 * 移動量を設定します。
	 *
	 * @param p
	 *            移動量
	 */
	public void setMovement(Vec2d p) {
		// Must be set before execute for combined fragments, interaction uses and transition or
		// binding labels, whose branches read its components.
		this.movement = p;
	}

	/**
	 * selectedPresentationsを設定します。
	 *
	 * @param presentList
	 *            選択されたプレゼンテーションのリスト
	 */
	public void setSelectedPresentations(List presentList) {
		// The list is kept by reference, so later changes by the caller are seen by execute.
		this.selectedPresentations = presentList;
	}

	/**
	 * エラーが発生したかを返します。
	 * @return エラーが発生したか（TRUE:発生した、FALSE:発生していない）
	 */

	public boolean hasError() {
		// Reports only transaction failures; other exceptions during execute do not set this.
		return this.errorOccurred;
	}

}
