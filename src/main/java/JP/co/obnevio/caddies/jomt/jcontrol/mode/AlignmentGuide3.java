/*
 * Computes alignment guides for presentations being moved on a diagram, plus the arrow-key moves
 * that go with them. beginSnap (one presentation) or beginSnapMultiple (a selection with a
 * caller-given box) gathers the left, center and right X and the top, center and bottom Y of every
 * other eligible presentation into six arrays, each sorted on its own. snapX and snapY test the
 * moved box against those arrays within a threshold of 6.0 and keep the signed shift that
 * getMargin returns. updateXGuideLines and updateYGuideLines draw the matches through the editor,
 * clearGuides removes them and reset drops all state; setEditor and a begin call must come first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditor;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.GridSettings;
import unnamed.LineShape;
import unnamed.CoordinateConverter;

public class AlignmentGuide3 {
	/**
	 * スナップ補正時の自分自身の座標
	 */
	private Rectangle2d selfRect;
	
	/**
	 * スナップ補正時の自分が含まれる枠を示す座標
	 */
	private Rectangle2d serverRect;

	/**
	 * スナップ先ガイドラインの座標リスト
	 */
	private double[] minXs, minYs, centerXs, centerYs, maxXs, maxYs;

	/**
	 * 選択ガイドラインマージン
	 */
	private double snapDistance;

	/**
	 * デフォルトのスナップ距離
	 */
	private final double snapThreshold = 6.0;

	/**
	 * 選択ガイド座標のインデックス。<br>
	 * -1 は選択不可を意味する。
	 */
	private int minXIndex, centerXIndex, maxXIndex;
	/**
	 * Each index points into its own separately sorted array, so equal indexes in minYs and
	 * centerYs need not refer to the same presentation; snapY sets them and selectedYValues reads
	 * them.
	 */
	private int minYIndex, centerYIndex, maxYIndex;

	/**
	 * スナップの開始状態
	 */
	private boolean active = false;
	
	/**
	 * X方向のスナップが有効かどうか。
	 */
	private boolean snapXEnabled = true;
	
	/**
	 * Y方向のスナップが有効かどうか。
	 */
	private boolean snapYEnabled = true;

	/**
	 * ガイドライン
	 */
	private LineShape minXGuide, centerXGuide, maxXGuide;
	/**
	 * Created anew by every sortAndReset and filled by count in updateYGuideLines, so minYGuide
	 * carries the first matched value even when only the max edge matched.
	 */
	private LineShape minYGuide, centerYGuide, maxYGuide;

	/**
	 * diagram view being snapped in
	 */
	private DiagramView view;

	/**
	 * editor that shows the guide lines
	 */
	private DiagramEditor editor;

	public void setEditor(DiagramEditor diagramEditor) {
		// updateXGuideLines, updateYGuideLines, clearGuides and grid key moves all dereference
		// editor, and reset sets it back to null, so this must be called again after each reset.
		editor = diagramEditor;
	}
	
	private void allocateArrays(int count) {
		// All six arrays get the size from the counting pass, one slot per guide presentation.
		minXs = new double[count];
		minYs = new double[count];
		centerXs = new double[count];
		centerYs = new double[count];
		maxXs = new double[count];
		maxYs = new double[count];
	}

	private Rectangle2d getBoundsOf(IJomtPresentation pre) {
		// Polylines use PresentationBounds, rectangle presentations their own rect and anything
		// else its general bounds; the same choice gives a connection point's server box.
		if (pre instanceof IPolyLinePresentation) {
			return PresentationBounds.getPolyLineBounds((IPolyLinePresentation) pre);
		}
		if (pre instanceof IRectPresentation) {
			return ((IRectPresentation) pre).getRect();
		}
		return pre.getBoundsRect();
	}

	private void recordGuide(IJomtPresentation pre, int index) {
		recordGuideWithFlag(pre, index, false);
	}

	private void recordGuideWithFlag(IJomtPresentation pre, int index, boolean notVertical) {
		Rectangle2d b = getBoundsOf(pre);
		minXs[index] = b.getMinX();
		centerXs[index] = b.getCenterX();
		maxXs[index] = b.getMaxX();
		minYs[index] = b.getMinY();
		centerYs[index] = b.getCenterY();
		maxYs[index] = b.getMaxY();
		// With notVertical set, the edge slots become infinities, which sort to the array ends and
		// can never be within the threshold in findNearest, so only the centers can match;
		// beginSnap uses this for ports and entry or exit points.
		if (notVertical) {
			minXs[index] = Double.NEGATIVE_INFINITY;
			maxXs[index] = Double.POSITIVE_INFINITY;
			minYs[index] = Double.NEGATIVE_INFINITY;
			maxYs[index] = Double.POSITIVE_INFINITY;
		}
	}

	/**
	 * ガイドライン用座標を設定する。
	 * 
	 * @param diagramView
	 *            ダイアグラムビュー
	 * @param selectedPresentation
	 *            選択されたプレゼンテーション
	 * @param m
	 *            プレゼンテーションが持つモデル要素
	 */
	public void beginSnap(DiagramView diagramView, IJomtPresentation selectedPresentation, UElement m) {
		view = diagramView;
		// active is cleared first so any early return leaves snapX, snapY and clearGuides doing
		// nothing.
		active = false;

		// スナップ対象か？
		if (!isSnapSource(selectedPresentation)) {
			return;
		}

		// Set guide lines.
		int size = 0;
		UDiagram diagram = diagramView.getDiagram();
		// Non-null only for ports and entry or exit points; guides then come only from this set
		// instead of the isSnapTarget filter.
		final HashSet candidates = collectCandidates(selectedPresentation);
		// This first pass only counts so the arrays can be allocated at exact size; its filter
		// must match the second pass, or the fill runs past the arrays or leaves unused zero slots
		// that act as guides.
		for (IJomtPresentation pre : (List<IJomtPresentation>)diagram.getPresentations()) {
			if (isGuideTarget(pre, candidates)) {
				if (pre == selectedPresentation) {
					continue;
				}
				++size;
			}
		}
		// With nothing to align to, active stays false.
		if (size == 0) {
			return;
		}

		active = true;
		allocateArrays(size);

		selfRect = getSnapBounds(selectedPresentation, m);
		// Null unless the selection is a connection point whose server is on this diagram;
		// updateContainment treats null as no containment.
		serverRect = getServerBounds(selectedPresentation);

		int index = 0;
		// Connection points record only centers, see recordGuideWithFlag.
		final boolean inFixedBounds = isConnectionPoint(selectedPresentation);
		for (IJomtPresentation pre : (List<IJomtPresentation>)diagram.getPresentations()) {
			if (isGuideTarget(pre, candidates)) {
				if (pre == selectedPresentation) {
					continue;
				}
				recordGuideWithFlag(pre, index++, inFixedBounds);
			}
		}

		sortAndReset();
	}

	private boolean isConnectionPoint(IJomtPresentation pre) {
		return (pre instanceof IPortPresentation) || (pre instanceof IEntryPointPresentation) || (pre instanceof IExitPointPresentation);
	}

	private IJomtPresentation findDiagramServer(IJomtPresentation pre) {
		// Only connection points look for a server, and the first server that is also shown on the
		// current diagram is used.
		if (isConnectionPoint(pre)) {
			UDiagram diagram = view.getDiagram();
			for (Object obj : pre.getServers()) {
				if (diagram.getPresentations().contains(obj)) {
					return (IJomtPresentation)obj;
				}
			}
		}
		return null;
	}

	private Rectangle2d getServerBounds(IJomtPresentation pre) {
		IJomtPresentation server = findDiagramServer(pre);
		return server != null ? getBoundsOf(server) : null;
	}

	private boolean isGuideTarget(IJomtPresentation pre, final HashSet candidates) {
		return (candidates != null) ? candidates.contains(pre)
									: isSnapTarget(pre);
	}

	private HashSet collectCandidates(IJomtPresentation pre) {
		if (pre instanceof IPortPresentation) {
			return collectPortCandidates(pre);
		}
		if (pre instanceof IEntryPointPresentation || pre instanceof IExitPointPresentation) {
			return collectEntryExitCandidates(pre);
		}
		return null;
	}

	private HashSet collectPortCandidates(IJomtPresentation pre) {

		IPortPresentation port = (IPortPresentation) pre;

		// Starts with the port's servers and, through each connector end, the presentations of the
		// role at the opposite end, so the port can align with what it is attached and connected
		// to.
		HashSet candidates = new HashSet();
		candidates.addAll(port.getServers());

		if (((UPort)pre.getModel()).getConnectorEnds() != null) {
			for (Object obj : ((UPort)pre.getModel()).getConnectorEnds()) {
				if (obj instanceof UConnectorEnd) {

					UAssociationEnd ae = ((UConnectorEnd) obj).getOppositeAssociationEnd();
					if (ae instanceof UConnectorEnd) {
						candidates.addAll(((UConnectorEnd)ae).getRole().getPresentations());
					}
				}
			}
		}

		UDiagram diagram = view.getDiagram();
		IJomtPresentation server = findDiagramServer(pre);
		// When the server is not on this diagram, no neighbouring ports are added.
		if (server == null) {
			return candidates;
		}
		Rectangle2d serverBounds = getServerBounds(pre);
		// The server box is shrunk by 1 on each side: a server at (100, 50) sized 80 by 40 becomes
		// (101, 51) sized 78 by 38.
		serverBounds.setRect(serverBounds.x+1.0, serverBounds.y+1.0, serverBounds.width-2.0, serverBounds.height-2.0);
		Rectangle2d freeZone[] = new Rectangle2d[2];
		// Both bands start at coordinate 0 and have no far end: one is the shrunk box's width
		// stretched vertically, the other its height stretched horizontally, so ports level with
		// the server in either direction are found.
		freeZone[0] = new Rectangle2d(serverBounds.x, 0.0, serverBounds.width, java.lang.Double.POSITIVE_INFINITY);
		freeZone[1] = new Rectangle2d(0.0, serverBounds.y, java.lang.Double.POSITIVE_INFINITY, serverBounds.height);
		HashSet clients = new HashSet();
		clients.addAll(server.getClients());
		for (IJomtPresentation p : (List<IJomtPresentation>)diagram.getPresentations()) {
			if (p instanceof IPortPresentation) {
				IPortPresentation pp = (IPortPresentation) p;
				for (int i=0; i < freeZone.length; i++) {
					if (freeZone[i].contains(pp.getCenterX(), pp.getCenterY())) {
						// Ports that are clients of the same server are skipped, and the break
						// keeps a port that lies in both bands from being tested twice.
						if (!clients.contains(pp)) {
							candidates.add(pp);
						}
						break;
					}
				}
			}
		}

		return candidates;
	}

	private HashSet collectEntryExitCandidates(IJomtPresentation pre) {

		IUPresentation entryExit = pre;

		// Same scheme as collectPortCandidates, for entry and exit points: the servers first, then
		// any entry or exit point centred within a band of the shrunk server box that is not a
		// client of that server.
		HashSet candidates = new HashSet();
		candidates.addAll(entryExit.getServers());

		UDiagram diagram = view.getDiagram();
		boolean fixedPresentation = false;
		IJomtPresentation server = null;
		// The server is found here as in findDiagramServer; when none is on the diagram,
		// getServerBounds would give null, so the method returns early.
		for (Object obj : pre.getServers()) {
			if (diagram.getPresentations().contains(obj)) {
				server = (IJomtPresentation) obj;
				fixedPresentation = true;
				break;
			}
		}
		if (!fixedPresentation) {
			return candidates;
		}
		Rectangle2d serverBounds = getServerBounds(pre);
		serverBounds.setRect(serverBounds.x+1.0, serverBounds.y+1.0, serverBounds.width-2.0, serverBounds.height-2.0);
		Rectangle2d freeZone[] = new Rectangle2d[2];
		freeZone[0] = new Rectangle2d(serverBounds.x, 0.0, serverBounds.width, java.lang.Double.POSITIVE_INFINITY);
		freeZone[1] = new Rectangle2d(0.0, serverBounds.y, java.lang.Double.POSITIVE_INFINITY, serverBounds.height);
		HashSet clients = new HashSet();
		clients.addAll(server.getClients());
		for (IJomtPresentation p : (List<IJomtPresentation>)diagram.getPresentations()) {
			if (p instanceof IEntryPointPresentation
					|| p instanceof IExitPointPresentation) {
				IPseudoStatePresentation pp = (IPseudoStatePresentation) p;
				for (int i=0; i < freeZone.length; i++) {
					if (freeZone[i].contains(pp.getCenterX(), pp.getCenterY())) {
						if (!clients.contains(pp)) {
							candidates.add(pp);
						}
						break;
					}
				}
			}
		}

		return candidates;
	}

	public void beginSnapMultiple(DiagramView diagramView, List selectedList, Rectangle2d bounds) {

		view = diagramView;
		// Unlike beginSnap, the moving box comes from the caller and every selected presentation
		// is left out of the guides.
		active = false;

		// 選択中の要素が２つ以上のトピックを含んでいないか。
		int topicCount = 0;
		// Returns as soon as a second topic is seen.
		for (Object obj : selectedList) {
			if (obj instanceof IMMTopicPresentation) {
				++topicCount;
			}
			if (topicCount > 1) return;
		}

		// ポートのみの選択か。
		if (allArePorts(selectedList)) return;

		// Counts and then fills, as in beginSnap, with isSnapTarget as the only filter.
		int size = 0;
		UDiagram diagram = diagramView.getDiagram();
		for (IJomtPresentation pre : (List<IJomtPresentation>)diagram.getPresentations()) {
			if (isSnapTarget(pre)) {
				if (selectedList.contains(pre)) {
					continue;
				}
				++size;
			}
		}
		if (size == 0) return;

		active = true;
		allocateArrays(size);

		selfRect = bounds;

		int index = 0;
		for (IJomtPresentation pre : (List<IJomtPresentation>)diagram.getPresentations()) {
			if (isSnapTarget(pre)) {
				if (selectedList.contains(pre)) {
					continue;
				}
				recordGuide(pre, index++);
			}
		}

		sortAndReset();
	}

	private boolean allArePorts(List selectedList) {
		// An empty list also counts as all ports, so beginSnapMultiple returns without snapping.
		for (Object obj : selectedList) {
			if (!(obj instanceof IPortPresentation)) {
				return false;
			}
		}
		return true;
	}

	private void sortAndReset() {
		// findNearest's binary search needs each array sorted; the indexes are then reset to 0 and
		// new guide shapes are made.
		Arrays.sort(minXs);
		Arrays.sort(minYs);
		Arrays.sort(centerXs);
		Arrays.sort(centerYs);
		Arrays.sort(maxXs);
		Arrays.sort(maxYs);

		maxXIndex = centerXIndex = minXIndex = maxYIndex = centerYIndex = minYIndex = 0;

		createGuideLines();

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("selfRect:{}", selfRect);
			if (minYs != null) {
				LOGGER.debug("guideMinYs:{}", Arrays.toString(minYs));
			}
			if (centerYs != null) {
				LOGGER.debug("guideCenterYs:{}", Arrays.toString(centerYs));
			}
			if (maxYs != null) {
				LOGGER.debug("guideMaxYs:{}", Arrays.toString(maxYs));
			}
		}
	}
	
	/**
	 * プレゼンテーションがスナップ操作の対象となるか検査する。
	 */
	private boolean isSnapSource(IJomtPresentation pre) {
		// Mind-map topics are snap sources only when they are top-level and not the root.
		if (pre instanceof IMMTopicPresentation) {
			final IMMTopicPresentation topic = (IMMTopicPresentation) pre;
			return topic.isTop() && !topic.isRoot();
		}
		return !(pre instanceof ISwimlanePresentation)
			&& !(pre instanceof IERSubtypeRelationshipPresentation)
			&& !(pre instanceof IStateInvariantPresentation)
			&& !(pre instanceof IPinPresentation)
			&& !(pre instanceof IActivationPresentation)
			;
	}

	/**
	 * プレゼンテーションがスナップ先の対象となるか検査する。
	 */
	private boolean isSnapTarget(IJomtPresentation pre) {
		// Connection points are excluded here but can still serve as guides when collectCandidates
		// puts them in a candidate set.
		return !(pre instanceof ISwimlanePresentation)
			&& !(pre instanceof IFramePresentation)
			&& !(pre instanceof IBinaryRelationPresentation)
			&& !(pre instanceof IActivationPresentation)
			&& !(pre instanceof IMessageCLPresentation)
			&& !(pre instanceof IPortPresentation)
			&& !(pre instanceof IEntryPointPresentation)
			&& !(pre instanceof IExitPointPresentation)
			&& !(pre instanceof IPinPresentation)
			&& !(pre instanceof ITerminationPresentation)
			&& !(pre instanceof ITimeConstraintPresentation)
		;
	}

	private LineShape createGuideLine() {
		// Two-point line whose ends setGuideEnds overwrites; colour, style and width are fixed.
		LineShape line = new LineShape(new Pnt2d[]{new Pnt2d(), new Pnt2d()});
		line.setColor(JP.co.obnevio.caddies.jomt.jsystem.graphics.ColorFactory.getColor(124, 252, 0));
		line.setLineStyle((byte) 0);
		line.setLineType((byte) 1);
		line.setLineWidth(2);
		return line;
	}

	private void createGuideLines() {
		minXGuide = createGuideLine();
		centerXGuide = createGuideLine();
		maxXGuide = createGuideLine();
		minYGuide = createGuideLine();
		centerYGuide = createGuideLine();
		maxYGuide = createGuideLine();
	}

	/**
	 * 保持する値をクリアする。
	 * 
	 */
	public void reset() {

		// The editor is cleared too, so guides cannot be drawn again until setEditor is called.
		selfRect = null;
		serverRect = null;

		minXs = minYs = centerXs = centerYs = maxXs = maxYs = null;

		editor = null;

		active = false;
		
		snapXEnabled = true;
		snapYEnabled = true;

		minXGuide = centerXGuide = maxXGuide = null;
		minYGuide = centerYGuide = maxYGuide = null;
	}

	/**
	 * 目的値に最も近いガイドラインのインデックスを取得する。
	 * 
	 * @param values
	 *            座標配列
	 * @param target
	 *            スナップ要素の元の座標
	 * @return ガイドラインのインデックス。該当しない場合は -1
	 */
	private int findNearest(double[] values, double target) {

		// Begin calls never allocate empty arrays, but an empty one would return -1 here.
		if (values.length == 0) return -1;

		// Binary search for the pair of neighbours around target; the loop stops before the last
		// index, so values[center + 1] always exists.
		int min = 0;
		int max = values.length - 1;
		int center = (max + min) / 2;
		final int last = values.length - 1;

		// 検索する
		while (min <= max && center < last) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("min={} max={} center={}", min, max, center);
			}
			if (values[center] == target) {
				break;
			}
			if (values[center] < target) {
				if (values[center + 1] > target) {
					// Between two neighbours the nearer wins: for 20 and 30 with target 27, 7 is
					// greater than 3, so the index of 30 is chosen.
					if (target - values[center] > values[center + 1] - target) {
						++center;
						break;
					}
					if (target - values[center] == values[center + 1] - target) {
						// 等距離の場合
						if (snapDistance > 0.0) {
							++center;
						}
					}
					break;
				}

				min = center + 1;
			} else if (values[center] > target) {
				max = center - 1;
			}

			center = (max + min) / 2;
		}
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("min={} max={} center={}", min, max, center);
		}

		// Accepted only when strictly nearer than the best so far; snapDistance then becomes guide
		// minus target, so guide 20 and target 24 give -4.
		if (Math.abs(values[center] - target) < Math.abs(snapDistance)) {
			snapDistance = values[center] - target;
			return center;
		}

		// A guide that needs exactly the same signed shift as the best so far also matches,
		// without changing it, so several edges can show guides together.
		if (values[center] - target == snapDistance) {
			return center;
		}

		return -1;
	}
	
	public double getMargin() {
		// Signed shift from the moved box to the matched guides after snapX or snapY; if that call
		// matched nothing, it still equals the 6.0 threshold.
		return snapDistance;
	}

	private double[] selectedXValues() {
		// Values are collected in min, center, max order with unmatched ones left out, so the
		// length tells how many guides to draw, not which edges matched.
		int cnt = 0;
		if (minXIndex != -1) {
			++cnt;
		}
		if (centerXIndex != -1) {
			++cnt;
		}
		if (maxXIndex != -1) {
			++cnt;
		}
		double[] selected = new double[cnt];
		cnt = 0;
		if (minXIndex != -1) {
			selected[cnt++] = minXs[minXIndex];
		}
		if (centerXIndex != -1) {
			selected[cnt++] = centerXs[centerXIndex];
		}
		if (maxXIndex != -1) {
			selected[cnt++] = maxXs[maxXIndex];
		}
		return selected;
	}

	private double[] selectedYValues() {
		int cnt = 0;
		if (minYIndex != -1) {
			++cnt;
		}
		if (centerYIndex != -1) {
			++cnt;
		}
		if (maxYIndex != -1) {
			++cnt;
		}
		double[] selected = new double[cnt];
		cnt = 0;
		if (minYIndex != -1) {
			selected[cnt++] = minYs[minYIndex];
		}
		if (centerYIndex != -1) {
			selected[cnt++] = centerYs[centerYIndex];
		}
		if (maxYIndex != -1) {
			selected[cnt++] = maxYs[maxYIndex];
		}
		return selected;
	}

	/**
	 * X軸のガイドライン表示を有効にする。
	 * 
	 * @param delta
	 *            移動量
	 */
	public boolean snapX(double delta) {
		if (!active) {
			return false;
		}
		
		// snapping has forbidden.
		if (!snapXEnabled) return false;
		
		// Each findNearest call can narrow snapDistance, so left, center and right edges compete
		// in that order against an ever tighter limit.
		snapDistance = snapThreshold;
		minXIndex = findNearest(minXs, selfRect.getMinX() + delta);
		double temp = snapDistance;
		centerXIndex = findNearest(centerXs, selfRect.getCenterX() + delta);
		// A center match either narrowed the offset or reused it exactly; only in the first case
		// is the left match dropped. Left off by 3 and center off by 2 leave only the center, with
		// margin 2.
		if ((centerXIndex != -1) && (minXIndex != -1)) {
			if ((Math.abs(temp) > Math.abs(snapDistance)) || (temp != snapDistance))
				minXIndex = -1;
		}
		temp = snapDistance;
		maxXIndex = findNearest(maxXs, selfRect.getMaxX() + delta);
		// A strictly nearer right edge cancels both earlier matches; an equal shift keeps them
		// all.
		if ((maxXIndex != -1) && ((centerXIndex != -1) || (minXIndex != -1))) {
			if (Math.abs(temp) > Math.abs(snapDistance)) {
				minXIndex = centerXIndex = -1;
			}
		}
		
		// True when any guide matched; all indexes that remain share the offset in getMargin.
		return minXIndex != -1 || centerXIndex != -1 || maxXIndex != -1;
	}

	/**
	 * Y軸のガイドライン表示を有効にする。
	 * 
	 * @param delta
	 *            移動量
	 */
	public boolean snapY(double delta) {
		if (!active) {
			return false;
		}
		
		// snapping has forbidden.
		if (!snapYEnabled) return false;
		
		// Same competition as snapX, on the Y arrays, with debug output of the tested edges and
		// matches.
		snapDistance = snapThreshold;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("{} {} {}",
				selfRect.getMinY() + delta,
				selfRect.getCenterY() + delta,
				selfRect.getMaxY() + delta
			);
		}
		minYIndex = findNearest(minYs, selfRect.getMinY() + delta);
		if (minYIndex != -1) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("margin={} min({})", snapDistance, minYs[minYIndex]);
			}
		}
		double temp = snapDistance;
		centerYIndex = findNearest(centerYs, selfRect.getCenterY() + delta);
		if (centerYIndex != -1) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("margin={} center({})", snapDistance, centerYs[centerYIndex]);
			}
		}
		if ((centerYIndex != -1) && (minYIndex != -1)) {
			if ((Math.abs(temp) > Math.abs(snapDistance)) || (temp != snapDistance))
				minYIndex = -1;
		}
		temp = snapDistance;
		maxYIndex = findNearest(maxYs, selfRect.getMaxY() + delta);
		if (maxYIndex != -1) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("margin={} max({})", snapDistance, maxYs[maxYIndex]);
			}
		}
		if ((maxYIndex != -1) && ((centerYIndex != -1) || (minYIndex != -1))) {
			if (Math.abs(temp) > Math.abs(snapDistance)) {
				minYIndex = centerYIndex = -1;
			}
		}
		
		return minYIndex != -1 || centerYIndex != -1 || maxYIndex != -1;
	}
	
	/**
	 * 移動後の中心が枠の内側にある方向のスナップを無効にする。
	 */
	public void updateContainment(double deltaX, double deltaY) {
		// Without a server box, both axes snap.
		if (selfRect == null || serverRect == null) {
			snapXEnabled = snapYEnabled = true;
			return;
		}
		double x = selfRect.getCenterX() + deltaX;
		// A moved center strictly inside the server's horizontal span turns Y snapping off, and
		// one inside its vertical span turns X snapping off; with the server at x 100 and width
		// 80, a center at x 140 disables Y snapping.
		if (x > serverRect.x && x < serverRect.x + serverRect.width) {
			snapYEnabled = false;
		} else {
			snapYEnabled = true;
		}
		double y = selfRect.getCenterY() + deltaY;
		if (y > serverRect.y && y < serverRect.y + serverRect.height) {
			snapXEnabled = false;
		} else {
			snapXEnabled = true;
		}
	}

	/**
	 * ダイアグラムビューに追加されたガイドラインを消去する。
	 */
	public void clearGuides() {
		// Nothing was drawn unless a begin call activated snapping.
		if (!active) {
			return;
		}

		editor.removeShape(minXGuide);
		editor.removeShape(centerXGuide);
		editor.removeShape(maxXGuide);
		editor.removeShape(minYGuide);
		editor.removeShape(centerYGuide);
		editor.removeShape(maxYGuide);
	}

	/**
	 * X軸のガイドラインの表示位置を更新する。
	 */
	public void updateXGuideLines() {
		CoordinateConverter converter = view.getCoordinateConverter();
		// Vertical guides span the visible canvas, from pixel row 0 to the canvas height,
		// converted to model Y.
		double top = converter.toModelY(0);
		double bottom = converter.toModelY(view.getCanvas().getHeight());
		double[] values = selectedXValues();
		// Shapes are filled by count: with one matched value only minXGuide is placed, whichever
		// edge matched.
		if (values.length == 3) {
			setGuideEnds(maxXGuide, values[2], top, values[2], bottom);
		}
		if (values.length >= 2) {
			setGuideEnds(centerXGuide, values[1], top, values[1], bottom);
		}
		if (values.length >= 1) {
			setGuideEnds(minXGuide, values[0], top, values[0], bottom);
		}
	}

	/**
	 * Y軸のガイドラインの表示位置を更新する。
	 */
	public void updateYGuideLines() {
		CoordinateConverter converter = view.getCoordinateConverter();
		// Horizontal guides span the canvas width the same way, in model X.
		double left = converter.toModelX(0);
		double right = converter.toModelX(view.getCanvas().getWidth());
		double[] values = selectedYValues();
		if (values.length == 3) {
			setGuideEnds(maxYGuide, left, values[2], right, values[2]);
		}
		if (values.length >= 2) {
			setGuideEnds(centerYGuide, left, values[1], right, values[1]);
		}
		if (values.length >= 1) {
			setGuideEnds(minYGuide, left, values[0], right, values[0]);
		}
	}

	private void setGuideEnds(LineShape guide, double left, double top, double right, double bottom) {
		// Rewrites the shape's two points and adds it to the editor again on every update.
		Pnt2d[] ends = guide.getPoints();
		ends[0].x = left;
		ends[0].y = top;
		ends[1].x = right;
		ends[1].y = bottom;
		guide.setPoints(ends);
		editor.addShape(guide);
	}

	/**
	 * キー移動の基準点を取得する。
	 */
	public Pnt2d getAnchorPoint(UPresentation[] presentations) {
		// ラベルプレゼンテーションがあったらその先頭を選ぶ。
		for (int i = 0; i < presentations.length; i++) {
			// The first label anywhere in the array gives the anchor, at its center.
			if (presentations[i] instanceof ILabelPresentation) {
				ILabelPresentation lp = (ILabelPresentation) presentations[i];
				Rectangle2d bounds = lp.getBoundsRect();
				return new Pnt2d(bounds.getCenterX(), bounds.getCenterY());
			}
		}

		// 以下はラベルがないとき
		// Linearはcenterでやるらしい。
		if (presentations[0] instanceof ILinePresentation) {
			// ILinePresentationはcenterが基準っぽい。
			ILinePresentation line = (ILinePresentation) presentations[0];
			Rectangle2d bounds = line.getBoundsRect();
			return new Pnt2d(bounds.getCenterX(), bounds.getCenterY());
		}

		// Rectangles anchor at their top-left corner. With no label and an empty array, reading
		// presentations[0] throws.
		if (presentations[0] instanceof IRectPresentation) {
			IRectPresentation rect = (IRectPresentation) presentations[0];
			Rectangle2d bounds = rect.getBoundsRect();
			return new Pnt2d(bounds.getMinX(), bounds.getMinY());
		}

		// Any other kind gets a new default point.
		return new Pnt2d();
	}

	public Pnt2d moveByKey(KeyEvent arrowKey, UPresentation[] presentations) {
		// The point from getAnchorPoint is moved in place and returned.
		return moveByKeyPoint(arrowKey, presentations, getAnchorPoint(presentations));
	}

	public Pnt2d moveByKeyPoint(KeyEvent arrowKey,
			UPresentation[] presentations, Pnt2d base) {
		// Without grid movement, base moves 1 model unit for each direction the event matches,
		// each direction tested separately.
		if (!GridKeyMove.isGridMove(arrowKey)) {
			final double UNIT = 1.0;
			if (ArrowKeys.isUp(arrowKey)) {
				base.y -= UNIT;
			}
			if (ArrowKeys.isDown(arrowKey)) {
				base.y += UNIT;
			}
			if (ArrowKeys.isLeft(arrowKey)) {
				base.x -= UNIT;
			}
			if (ArrowKeys.isRight(arrowKey)) {
				base.x += UNIT;
			}
			return base;
		}

		// Grid moves take their delta from the top-left of the selection's combined bounds rather
		// than from base, then add it to base.
		Rectangle2D bounds = PresentationUtil.getBoundsRect(presentations, true);
		Pnt2d anchor = new Pnt2d(bounds.getX(), bounds.getY());
		// getViewScale reads the view through editor, so setEditor must have been called.
		final Vec2d delta = GridKeyMove.getGridDelta(arrowKey, anchor, getViewScale());
		base.x += delta.x;
		base.y += delta.y;
		return base;
	}

	public Pnt2d getAnchor(IJomtPresentation p) {
		if (p instanceof IMessageCLPresentation) {
			IMessageCLPresentation link = (IMessageCLPresentation)p;
			// Message links anchor at their second arrow point; others at their bounds center.
			return link.getArrowPoints()[1];
		}
		final Rectangle2d bounds = p.getBoundsRect();
		return new Pnt2d(bounds.getCenterX(), bounds.getCenterY());
	}

	public Pnt2d moveByKeyPresentation(KeyEvent arrowKey, IJomtPresentation p) {
		return moveByKeyPresentationPoint(arrowKey, p, getAnchor(p));
	}

	public Pnt2d moveByKeyPresentationPoint(KeyEvent arrowKey, IJomtPresentation p, Pnt2d base) {
		// フレームはキーで移動しない。
		if (p instanceof IFramePresentation) {
			return base;
		}
		
		// 枠付き構造化要素の線の場合上下移動は動かない
		if (p instanceof IClassifierRolePresentation && (ArrowKeys.isUp(arrowKey) || ArrowKeys.isDown(arrowKey))) {
			return base;
		}

		if (!GridKeyMove.isGridMove(arrowKey)) {
			final double UNIT = 1.0;
			if (ArrowKeys.isUp(arrowKey)) {
				base.y -= UNIT;
			}
			if (ArrowKeys.isDown(arrowKey)) {
				base.y += UNIT;
			}
			if (ArrowKeys.isLeft(arrowKey)) {
				base.x -= UNIT;
			}
			if (ArrowKeys.isRight(arrowKey)) {
				base.x += UNIT;
			}
			return base;
		}

		Pnt2d anchor;
		// For grid moves a message link is measured from its first arrow point, while getAnchor
		// uses the second.
		if (p instanceof IMessageCLPresentation) {
			IMessageCLPresentation link = (IMessageCLPresentation)p;
			anchor = link.getArrowPoints()[0];
		} else {
			final Rectangle2d bounds = p.getBoundsRect();
			anchor = new Pnt2d(bounds.getX(), bounds.getY());
		}

		final Vec2d delta = GridKeyMove.getGridDelta(arrowKey, anchor, getViewScale());
		base.x += delta.x;
		base.y += delta.y;
		return base;
	}

	private GridSettings getViewScale() {
		// Null when the view is not in grid mode.
		return editor.getDiagramView().getInfo().isGridMode() ? new GridSettings() : null;
	}
	
	private Rectangle2d getSnapBounds(IJomtPresentation pre, UElement modelElement) {
		if (pre instanceof IRectPresentation) {
			final IRectPresentation iRect = (IRectPresentation)pre;
			final List labels = PresentationBounds.collectLabelPresentations(iRect, modelElement);
			// With labels, the snap box starts at the smallest label X and Y and is as wide as the
			// widest label and as tall as the label heights added together, so the rectangle
			// aligns by its labels.
			if (labels != null && !labels.isEmpty()) {
				double x = PresentationBounds.minLabelX(iRect, labels);
				double y = PresentationBounds.minLabelY(iRect, labels);
				double w = PresentationBounds.maxLabelWidth(iRect, labels);
				double h = PresentationBounds.totalLabelHeight(iRect, labels);
				return new Rectangle2d(x, y, w, h);
			}
		}
		return getBoundsOf(pre);
	}

	private static final Logger LOGGER = LoggerFactory.getLogger(AlignmentGuide3.class);
}
