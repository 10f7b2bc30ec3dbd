package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jsystem.graphics.ColorFactory;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.ContainerPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFinder;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ArrowShape;
import unnamed.BoxFigure;
import unnamed.CoordinateConverter;
import unnamed.LineShape;

/**
 * 이동 대상 Presentation과 주변 Presentation 사이의 수평·수직 간격을 비교해
 * 간격을 맞추기 위한 변위량을 계산하고, 간격 안내 화살표와 보조선을 그리는 유틸리티.
 */
public class AlignmentGuide {

    private static final Logger logger = LoggerFactory.getLogger(AlignmentGuide.class);

    /** 좌표 변환과 Diagram 조회에 사용하는 Diagram View. */
    private DiagramView view;

    /** 화살표와 보조선을 draw/erase하기 위한 캔버스. */
    private DiagramCanvas canvas;

    /** 현재 수평(좌우) 방향 조정 변위량. */
    private double horizontalDelta;

    /** 현재 수직(상하) 방향 조정 변위량. */
    private double verticalDelta;

    /** 현재 이동 중인 Presentation. */
    IJomtPresentation movingPresentation;

    /** 정렬 후보(수평 또는 수직)가 있는지 여부. */
    private boolean hasCandidates = false;

    /** 수평 방향 정렬 후보가 3개 이상 있는지 여부. */
    private boolean hasHorizontalCandidates = false;

    /** 수직 방향 정렬 후보가 3개 이상 있는지 여부. */
    private boolean hasVerticalCandidates = false;

    /** 수평 방향 정렬 후보 Presentation 목록. */
    private List horizontalCandidates = new ArrayList(0);

    /** 수직 방향 정렬 후보 Presentation 목록. */
    private List verticalCandidates = new ArrayList(0);

    /** 수평 방향으로 그려진 ArrowShape 화살표 목록. */
    private List horizontalArrows = new ArrayList(0);

    /** 수직 방향으로 그려진 ArrowShape 화살표 목록. */
    private List verticalArrows = new ArrayList(0);

    /** 수평 방향으로 그려진 LineShape 보조선 목록. */
    private List horizontalLines = new ArrayList(0);

    /** 수직 방향으로 그려진 LineShape 보조선 목록. */
    private List verticalLines = new ArrayList(0);

    /**
     * 이동 대상이 포함되지 않은 수평 방향 Presentation 쌍을 간격별로 담은 Map.
     * 키: 공백 간격(gap)
     * 값: List&lt;IJomtPresentation[]&gt; — 각 [0], [1]은 Presentation 쌍
     */
    private Map horizontalPairs = new HashMap();

    /** 수평 방향 간격에 대해 이동 대상이 포함된 후보 쌍 Map. 키: gap, 값: List&lt;IJomtPresentation[]&gt;. */
    private Map targetHorizontalPairs = new HashMap();

    /** 이동 대상이 포함되지 않은 수직 방향 후보 쌍 Map. 키: gap, 값: List&lt;IJomtPresentation[]&gt;. */
    private Map verticalPairs = new HashMap();

    /** 수직 방향 간격에 대해 이동 대상이 포함된 후보 쌍 Map. 키: gap, 값: List&lt;IJomtPresentation[]&gt;. */
    private Map targetVerticalPairs = new HashMap();

    /** 현재 {@link #searchHorizontal(BoxFigure)}에서 선택된 최종 정렬 대상 쌍 모음. */
    private List selectedHorizontalPairs = new ArrayList(0);

    /** 현재 {@link #searchVertical(BoxFigure)}에서 선택된 최종 정렬 대상 쌍 모음. */
    private List selectedVerticalPairs = new ArrayList(0);

    /** 수평 정렬 결과의 종류를 나타내는 상태값. */
    private int horizontalState;

    /** 수직 정렬 결과의 종류를 나타내는 상태값. */
    private int verticalState;

    /** 수평 간격 탐색 인덱스. 더 이상 탐색할 간격이 없으면 음수가 되어 탐색이 멈춘다. */
    private int horizontalIndex = 0;

    /** 수직 간격 탐색 인덱스. 더 이상 탐색할 간격이 없으면 음수가 되어 탐색이 멈춘다. */
    private int verticalIndex = 0;

    /** 화살표와 보조선을 그릴 캔버스를 지정한다. */
    public void setCanvas(DiagramCanvas newCanvas) {
        this.canvas = newCanvas;
    }

    /**
     * 주어진 Presentation이 자동 정렬 대상이 될 수 있는지 판단한다.
     */
    private boolean isAlignable(IJomtPresentation p) {
        return !(p instanceof ISwimlanePresentation)
                && !(p instanceof IERSubtypeRelationshipPresentation)
                && !(p instanceof IPinPresentation)
                && !(p instanceof IActivationPresentation)
                && !(p instanceof IEntryPointPresentation)
                && !(p instanceof IExitPointPresentation)
                && !(p instanceof IMMTopicPresentation)
                && !(p instanceof IActivityParameterNodePresentaion)
                && !(p instanceof IDurationConstraintPresentation)
                && !(p instanceof ITimeConstraintPresentation)
                && !isExcludedLabel(p);
    }

    /**
     * 주어진 Presentation을 가이드선이 붙을 수 있는 대상으로 판단한다.
     * 프레임/선 등이 아닌 일반 Presentation만 true.
     */
    private boolean isSnapTarget(IJomtPresentation p) {
        return !(p instanceof ISwimlanePresentation)
                && !(p instanceof IFramePresentation)
                && !(p instanceof IBinaryRelationPresentation)
                && !(p instanceof IActivationPresentation)
                && !(p instanceof IMessageCLPresentation)
                && !(p instanceof IPortPresentation)
                && !(p instanceof IEntryPointPresentation)
                && !(p instanceof IExitPointPresentation)
                && !(p instanceof IPinPresentation)
                && !(p instanceof ITerminationPresentation)
                && !(p instanceof IMMEdgePresentation)
                && !(p instanceof IMMTopicPresentation)
                && !(p instanceof IActivityParameterNodePresentaion)
                && !(p instanceof IDurationConstraintPresentation)
                && !(p instanceof ITimeConstraintPresentation);
    }

    /**
     * 특정 이동 대상에 대해 수평/수직 정렬 계산을 준비한다.
     *
     * <ol>
     *   <li>이전 계산 결과를 초기화한다.</li>
     *   <li>다른 Presentation들이 수평·수직으로 대상 {@code p}와 겹치는 후보를 수집한다(부모 관계는 제외).</li>
     *   <li>각 후보 목록에 대상을 더해 정렬한다.</li>
     * </ol>
     *
     * @param diagramView        View (좌표 변환에 사용)
     * @param p                  이동 중인 대상 Presentation
     * @param boundsRect         대상 Presentation의 바운딩 박스
     * @param elementsToBeIgnore 정렬 대상에서 제외할 Presentation 컬렉션
     * @param center             같은 부모 판정에 사용하는 점
     */
    public void prepareAlignment(DiagramView diagramView, IJomtPresentation p, BoxFigure boundsRect,
                                 List elementsToBeIgnore, Pnt2d center) {
        this.view = diagramView;  // 이후의 좌표 변환은 이 view를 통해 수행한다.
        this.hasCandidates = false;
        this.hasHorizontalCandidates = false;
        this.hasVerticalCandidates = false;
        this.horizontalIndex = 0;
        this.verticalIndex = 0;
        // Clearing must come before collection, because candidates and pair maps accumulate with
        // add/put and would otherwise keep the previous drag's entries.
        clearState();

        boolean flag = isAlignable(p);
        // Non-alignable targets and a null bounding box leave the guide with no candidates, so
        // hasAlignment() returns false.
        if (boundsRect == null || !flag) {
            return;
        }

        UDiagram diagram = diagramView.getDiagram();
        BoxFigure horizontalRect = toHorizontalRect(boundsRect);
        BoxFigure verticalRect = toVerticalRect(boundsRect);
        if (horizontalRect == null || verticalRect == null) {
            return;
        }

        // The parent is looked up at the center point, with the target excluded from the search,
        // so that only siblings under the same container align.
        IJomtPresentation nearestParent = findNearestPresentation(p, center);
        for (Object temp : diagram.getPresentations()) {
            if (!(temp instanceof IJomtPresentation)) {
                continue;
            }
            IJomtPresentation tempPresentation = (IJomtPresentation) temp;
            // Skip non-snap types, the target itself, caller-ignored elements, the target's own
            // children, and topics hidden by a folded parent.
            if (!isSnapTarget(tempPresentation)
                    || tempPresentation == p
                    || elementsToBeIgnore.contains(tempPresentation)
                    || isParentOf(p, tempPresentation)
                    || isFoldedTopic(tempPresentation)) {
                continue;
            }
            // 논리 부모가 일치하는 Presentation끼리만 정렬 대상으로 삼는다.
            if (!isSameParent(tempPresentation, nearestParent)) {
                continue;
            }
            if (!isAlignablePair(p, tempPresentation)) {
                continue;
            }
            // This check guards against presentations that appear twice in the diagram's
            // presentation list.
            if (horizontalCandidates.contains(tempPresentation)
                    || verticalCandidates.contains(tempPresentation)) {
                continue;
            }
            // A presentation goes into at most one list. When it overlaps both bands, the
            // horizontal band takes precedence.
            if (overlapsPresentation(horizontalRect, tempPresentation)) {
                horizontalCandidates.add(tempPresentation);
            } else if (overlapsPresentation(verticalRect, tempPresentation)) {
                verticalCandidates.add(tempPresentation);
            }
        }

        // The comparators place the target by its dragged bounds, so they must know it before sorting.
        this.movingPresentation = p;
        collectHorizontalCandidate(p, boundsRect);
        collectVerticalCandidate(p, boundsRect);

        // At least three candidates, including the target itself (added by
        // collectHorizontalCandidate), are needed: two to form a reference gap and the target to
        // form a second gap.
        if (horizontalCandidates.size() >= 3 || verticalCandidates.size() >= 3) {
            this.movingPresentation = p;
            this.hasCandidates = true;
            if (horizontalCandidates.size() >= 3) {
                this.hasHorizontalCandidates = true;
            }
            if (verticalCandidates.size() >= 3) {
                this.hasVerticalCandidates = true;
            }
        }
    }

    /** 대상과 같은 높이 범위에 걸쳐 보이는 영역의 가로 폭 전체를 덮는 사각형을 만든다. */
    private BoxFigure toHorizontalRect(BoxFigure boundsRect) {
        CoordinateConverter iv = view.getCoordinateConverter();
        double x = iv.toModelX(0);
        double y = boundsRect.getY();
        // The width is converted from view pixels to model units by dividing by the scale. For
        // example, an 800px view at scale 2.0 covers 400 model units starting from the model x of
        // pixel 0.
        double width = view.getCanvas().getWidth() / iv.getScale();
        double height = boundsRect.getHeight();
        BoxFigure rect = new BoxFigure();
        rect.setBounds(x, y, width, height);
        return rect;
    }

    /** 대상과 같은 폭 범위에 걸쳐 보이는 영역의 세로 높이 전체를 덮는 사각형을 만든다. */
    private BoxFigure toVerticalRect(BoxFigure boundsRect) {
        CoordinateConverter iv = view.getCoordinateConverter();
        double x = boundsRect.getX();
        double y = iv.toModelY(0);
        double width = boundsRect.getWidth();
        double height = view.getCanvas().getHeight() / iv.getScale();
        BoxFigure rect = new BoxFigure();
        rect.setBounds(x, y, width, height);
        return rect;
    }

    /** 대상 사각형과 Presentation 사각형이 겹치는지 검사한다. */
    private boolean overlapsPresentation(BoxFigure rect,
                                         IJomtPresentation presentation) {
        Rectangle2d bounds = toRectangle(presentation);
        return rect.intersects(bounds);
    }

    /**
     * 이동 대상을 수평 방향 후보에 추가하고 정렬한다.
     * 사각형·폴리라인이 아닌 대상이면 수평 후보를 비운다.
     */
    private void collectHorizontalCandidate(IJomtPresentation presentation,
                                            BoxFigure boundsRect) {
        // Only rectangle and polyline targets can use the horizontal guide. For other target types
        // the list is emptied, so the at-least-three test fails.
        if (presentation instanceof IRectPresentation || presentation instanceof IPolyLinePresentation) {
            horizontalCandidates.add(presentation);
            // The target's position in the sort comes from the dragged bounds and not its model
            // bounds. Pair order (left, right) and the "between" checks in removeCrossedHorizontal
            // depend on this order.
            Collections.sort(horizontalCandidates, new HorizontalPositionComparator(this, toBounds(boundsRect)));
        } else {
            horizontalCandidates.clear();
        }
    }

    /**
     * 이동 대상을 수직 방향 후보에 추가하고 정렬한다.
     * 사각형·폴리라인이 아닌 대상이면 수직 후보를 비운다.
     */
    private void collectVerticalCandidate(IJomtPresentation presentation,
                                          BoxFigure boundsRect) {
        if (presentation instanceof IRectPresentation || presentation instanceof IPolyLinePresentation) {
            verticalCandidates.add(presentation);
            Collections.sort(verticalCandidates, new VerticalPositionComparator(this, toBounds(boundsRect)));
        } else {
            verticalCandidates.clear();
        }
    }

    /**
     * 뷰에 그려둔 수평/수직 안내 화살표와 보조선을 모두 지운다.
     * {@link #reset()}에서도 호출된다.
     */
    public void clearArrows() {
        for (ArrowShape line : (List<ArrowShape>) horizontalArrows) {
            canvas.erase(line);
        }
        for (ArrowShape line : (List<ArrowShape>) verticalArrows) {
            canvas.erase(line);
        }
        for (LineShape line : (List<LineShape>) horizontalLines) {
            canvas.erase(line);
        }
        for (LineShape line : (List<LineShape>) verticalLines) {
            canvas.erase(line);
        }
        horizontalArrows.clear();
        verticalArrows.clear();
        horizontalLines.clear();
        verticalLines.clear();
    }

    /**
     * 수평 정렬 후보 쌍을 간격별로 나누고, 간격 그룹을 차례로 조사해 정렬 대상 쌍을 찾는다.
     *
     * @return 정렬 대상이 결정되었으면 true
     */
    public boolean findHorizontalAlignment(BoxFigure p) {
        if (this.hasCandidates && this.hasHorizontalCandidates) {
            buildHorizontalPairs(p);
            // The loop runs at most once per gap group of target pairs. Each failed attempt moves
            // to the next group in ascending order through horizontalIndex. Once nthKey sets the
            // index negative, the remaining iterations do nothing.
            for (int i = 0; i < this.targetHorizontalPairs.size(); i++) {
                if (0 <= horizontalIndex) {
                    if (searchHorizontal(p)) {
                        return true;
                    } else {
                        selectedHorizontalPairs.clear();
                        horizontalIndex++;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /** 수평 정렬 대상 쌍을 찾고(매칭 또는 폴백), 선택한 쌍을 필터링해 확정한다. */
    private boolean searchHorizontal(BoxFigure p) {
        // The delta is reset to 6 on every search attempt, so the threshold in alignHorizontally
        // and in the fallback always starts from the same snap radius, whatever an earlier index
        // left behind.
        horizontalDelta = 6;
        boolean isFound = this.alignHorizontally();
        if (!isFound) {
            isFound = this.alignHorizontallyFallback();
        }
        // Filtering runs even when nothing was found, and it rewrites selectedHorizontalPairs in
        // place. A selection that filters down to empty is therefore reported as not found.
        List filtered = this.alignAndFilter(this.selectedHorizontalPairs, p, 0);
        if (filtered.isEmpty()) {
            isFound = false;
        }
        return isFound;
    }

    /**
     * 키(gap)와 {@code movIn}의 차이가 {@code movOut}의 크기와 허용 오차 이내로 같은
     * 모든 gap 그룹의 쌍 리스트를 하나로 모아 반환한다.
     */
    private List collectPairs(Map src, double movIn, double movOut) {
        List result = new ArrayList(0);
        List keys = new ArrayList(src.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            // Keys are Double because buildHorizontalPairs and getOrCreatePairList autobox the
            // gap. Any other key type would fail this cast.
            double key = (Double) keys.get(i);
            // A group matches when its distance from movIn is within 1.0 of |movOut|. For example,
            // with movIn 25 and movOut 5, a key of 20 or 30 matches (distance 5), while a key of
            // 27 does not (distance 2).
            double inside = Math.abs(key - movIn);
            double outside = Math.abs(movOut);
            if (isWithinTolerance(inside, outside)) {
                result.addAll((List) src.get(key));
            }
        }
        return result;
    }

    /**
     * 주어진 Map에서 {@code index}번째(오름차순)에 해당하는 double key를 반환한다.
     * key가 없거나 index가 범위를 넘으면 {@code -1}을 반환한다. 범위를 넘은 경우에는
     * 해당 방향의 탐색 인덱스를 -10으로 설정해 더 이상 탐색하지 않게 한다.
     */
    private double nthKey(Map map, int index, int state) {
        List keys = new ArrayList(map.keySet());
        if (keys.isEmpty()) {
            return -1;
        }
        // The size check runs before sorting, so an index past the end is detected without
        // sorting. The stop flag -10 is written only for state 0 (horizontal) or 1 (vertical).
        if (index >= keys.size()) {
            if (state == 0) {
                this.horizontalIndex = -10;
            } else if (state == 1) {
                this.verticalIndex = -10;
            }
            return -1;
        }
        Collections.sort(keys);
        return (Double) keys.get(index);
    }

    /**
     * 모든 Presentation 후보의 쌍을 순회하며, 간격(gap)별로 {@code horizontalPairs} 및
     * {@code targetHorizontalPairs} Map에 나누어 적재한다. (이동 대상이 포함된 쌍은 후자에 분류됨)
     */
    private void buildHorizontalPairs(BoxFigure p) {
        for (int i = 0; i < horizontalCandidates.size(); i++) {
            IJomtPresentation left = (IJomtPresentation) horizontalCandidates.get(i);
            for (int j = i + 1; j < horizontalCandidates.size(); j++) {
                IJomtPresentation right = (IJomtPresentation) horizontalCandidates.get(j);

                BoxFigure bounds0 = null;
                BoxFigure bounds1 = null;
                bounds0 = new BoxFigure(toRectangle(left));
                bounds1 = new BoxFigure(toRectangle(right));

                List pairs = null;
                if (left != movingPresentation && right != movingPresentation) {
                    // Candidates are sorted by horizontal position, so for i < j the left element
                    // comes first. A non-positive result means the pair is not side by side.
                    double gap = horizontalGap(bounds0, bounds1);
                    // Touching or overlapping pairs (gap 0 or less) are skipped. No spacing guide
                    // can be drawn for them, and this also keeps -1 free for nthKey's marker.
                    if (gap <= 0.0) {
                        continue;
                    }
                    pairs = getOrCreatePairList(horizontalPairs, gap);
                } else {
                    // For a pair that includes the target, the target's stored bounds are replaced
                    // by the dragged rectangle p, so the gap reflects the position being dragged
                    // to, not the model position.
                    if (left == movingPresentation) {
                        bounds0 = p;
                    } else if (right == movingPresentation) {
                        bounds1 = p;
                    }
                    double gap = horizontalGap(bounds0, bounds1);
                    if (gap <= 0.0) {
                        continue;
                    }
                    pairs = getOrCreatePairList(targetHorizontalPairs, gap);
                }

                if (pairs != null) {
                    pairs.add(new IJomtPresentation[]{left, right});
                }
            }
        }
    }

    /** gap과 허용 오차 이내로 일치하는 그룹 리스트를 반환하고, 없으면 새로 만들어 등록한다. */
    private List getOrCreatePairList(Map pairMap, double gap) {
        // Gaps within 1.0 of an existing key join that key's list instead of creating a new one.
        // The first key found in HashMap order wins, so which key a borderline gap merges into
        // depends on map order.
        List list = this.findMatchingList(pairMap, gap);
        if (list == null) {
            list = new ArrayList(0);
            // Each new key is the first gap seen for its group. Later gaps within tolerance are
            // grouped under this value and are not averaged.
            pairMap.put(gap, list);
        }
        return list;
    }

    /** 두 사각형의 수평 공백(좌측 사각형의 오른쪽 ~ 우측 사각형의 왼쪽)을 계산한다. */
    private double horizontalGap(BoxFigure left, BoxFigure right) {
        double leftRight = left.getX() + left.getWidth();
        double rightLeft = right.getX();
        return rightLeft - leftRight;
    }

    /** 주어진 gap 값과 허용 오차 이내로 일치하는 키의 리스트를 반환한다. 없으면 null. */
    private List findMatchingList(Map map, double gap) {
        Iterator keyIter = map.keySet().iterator();
        while (keyIter.hasNext()) {
            double key = (Double) keyIter.next();
            if (isWithinTolerance(gap, key)) {
                return (List) map.get(key);
            }
        }
        return null;
    }

    private boolean isWithinTolerance(double a, double b) {
        return Math.abs(a - b) < 1.0;
    }

    /** 현재 결정된 수평 정렬 변위량을 반환한다. */
    public double getHorizontalDelta() {
        return horizontalDelta;
    }

    /**
     * 선택된 수평 정렬 대상 쌍마다 두 사각형 사이의 간격을 가로지르는 화살표와,
     * 양쪽 사각형의 마주보는 모서리에 세로 보조선을 그린다.
     */
    public void drawHorizontalArrows(BoxFigure p) {
        if (this.hasCandidates && this.hasHorizontalCandidates) {
            for (IJomtPresentation[] members : (List<IJomtPresentation[]>) selectedHorizontalPairs) {
                IJomtPresentation left = members[0];
                IJomtPresentation right = members[1];

                BoxFigure bounds0 = null;
                BoxFigure bounds1 = null;
                bounds0 = new BoxFigure(toRectangle(left));
                bounds1 = new BoxFigure(toRectangle(right));

                if (left == movingPresentation) {
                    bounds0 = p;
                } else if (right == movingPresentation) {
                    bounds1 = p;
                }

                // A pair whose dragged bounds no longer overlap in the cross direction is skipped
                // instead of drawing a degenerate arrow.
                double[] midAndLen = horizontalOverlap(bounds0, bounds1);
                if (midAndLen == null) {
                    continue;
                }

                // 간격을 가로지르는 화살표
                Pnt2d[] points = this.horizontalArrowPoints(midAndLen, bounds0,
                        bounds1);
                ArrowShape arrow = this.createArrow(points);
                // Every shape drawn is also recorded so clearArrows can erase it. Without the
                // record, guides would stay on the canvas after the drag.
                canvas.draw(arrow);
                horizontalArrows.add(arrow);

                // 왼쪽 사각형의 오른쪽 모서리 보조선
                points = this.horizontalCapPoints(midAndLen, bounds0, bounds1);
                LineShape capLine = this.createLine(points);
                canvas.draw(capLine);
                horizontalLines.add(capLine);

                // 오른쪽 사각형의 왼쪽 모서리 보조선
                points = this.horizontalTailPoints(midAndLen, bounds0, bounds1);
                LineShape tailLine = this.createLine(points);
                canvas.draw(tailLine);
                horizontalLines.add(tailLine);
            }
            logger.debug("HorizonArrows size : " + horizontalArrows.size()
                    + " HorizonLines size : " + horizontalLines.size());
        }
    }

    /**
     * 왼쪽 사각형의 오른쪽 모서리에, 겹침 구간 길이만큼의 세로 보조선 양 끝점 2개를 만든다.
     */
    private Pnt2d[] horizontalCapPoints(double[] position,
                                        BoxFigure leftBounds, BoxFigure rightBounds) {
        double middle = position[0];
        double length = position[1];
        double startX = leftBounds.getX() + leftBounds.getWidth();
        double startY = middle - 0.5 * length;
        double endY = middle + 0.5 * length;
        Pnt2d[] pointArray = new Pnt2d[]{new Pnt2d(startX, startY),
                new Pnt2d(startX, endY)};
        return pointArray;
    }

    /**
     * 오른쪽 사각형의 왼쪽 모서리에, 겹침 구간 길이만큼의 세로 보조선 양 끝점 2개를 만든다.
     */
    private Pnt2d[] horizontalTailPoints(double[] position,
                                         BoxFigure leftBounds, BoxFigure rightBounds) {
        double middle = position[0];
        double length = position[1];
        double startX = rightBounds.getX();
        double startY = middle - 0.5 * length;
        double endY = middle + 0.5 * length;
        Pnt2d[] pointArray = new Pnt2d[]{new Pnt2d(startX, startY),
                new Pnt2d(startX, endY)};
        return pointArray;
    }

    /** 겹침 구간 중앙 높이에서 두 사각형 사이의 간격을 가로지르는 화살표 양 끝점 2개를 만든다. */
    private Pnt2d[] horizontalArrowPoints(double[] position,
                                          BoxFigure leftBounds, BoxFigure rightBounds) {
        double startX = leftBounds.getX() + leftBounds.getWidth();
        double endX = rightBounds.getX();
        double middle = position[0];
        Pnt2d[] pointArray = new Pnt2d[]{new Pnt2d(startX, middle),
                new Pnt2d(endX, middle)};
        return pointArray;
    }

    /** 지정된 좌표로 보조선(LineShape)을 만든다. */
    private LineShape createLine(Pnt2d[] points) {
        LineShape line = new LineShape();
        line.setColor(ColorFactory.getColor(128, 128, 105));
        line.setLineType((byte) 0);
        line.setLineWidth((byte) 1);
        line.setLayer(2);
        line.setPoints(points);
        return line;
    }

    /** 양쪽 끝에 화살촉이 달린 화살표(ArrowShape)를 만든다. 주 안내 화살표에 사용. */
    private ArrowShape createArrow(Pnt2d[] points) {
        ArrowShape line = new ArrowShape();
        line.setColor(ColorFactory.getColor(124, 252, 0));
        line.setLineType((byte) 0);
        line.setLineWidth((byte) 1);
        line.setLayer(2);
        // Arrow type 17 is set on both ends (0 and 1), so the gap arrow has a head at each end.
        line.setEndStyle(0, 17);
        line.setEndStyle(1, 17);
        line.setPoints(points);
        return line;
    }

    /**
     * 그려둔 안내선을 지우고, 정렬 관련 내부 상태·캔버스 참조를 전부 초기화한다.
     */
    public void reset() {
        clearArrows();
        clearState();
        // After reset the canvas is null, so setCanvas must be called again before drawing or
        // clearing arrows.
        canvas = null;
        movingPresentation = null;
        hasCandidates = false;
        hasHorizontalCandidates = false;
        hasVerticalCandidates = false;
    }

    /** 후보 목록과 간격 Map을 비우고 상태값을 초기값으로 되돌린다. */
    private void clearState() {
        horizontalCandidates.clear();
        verticalCandidates.clear();
        selectedHorizontalPairs.clear();
        selectedVerticalPairs.clear();
        targetHorizontalPairs.clear();
        horizontalPairs.clear();
        targetVerticalPairs.clear();
        verticalPairs.clear();
        // The starting states are 2 (horizontal) and 5 (vertical), the same values the fallback
        // assigns when the target is the trailing member.
        setHorizontalState(2);
        setVerticalState(5);
    }

    /**
     * {@link #drawHorizontalArrows(BoxFigure)}와 대칭 구조. 선택된 상/하 쌍마다 수직 화살표와 보조선을 그린다.
     */
    public void drawVerticalArrows(BoxFigure p) {
        if (!this.hasCandidates || !this.hasVerticalCandidates) {
            return;
        }

        for (IJomtPresentation[] members : (List<IJomtPresentation[]>) selectedVerticalPairs) {
            IJomtPresentation top = members[0];
            IJomtPresentation bottom = members[1];

            BoxFigure bounds0 = null;
            BoxFigure bounds1 = null;
            bounds0 = new BoxFigure(toRectangle(top));
            bounds1 = new BoxFigure(toRectangle(bottom));

            if (top == movingPresentation) {
                bounds0 = p;
            } else if (bottom == movingPresentation) {
                bounds1 = p;
            }

            double[] midAndLen = this.verticalOverlap(bounds0, bounds1);
            if (midAndLen == null) {
                continue;
            }
            // 간격을 가로지르는 화살표
            Pnt2d[] points = this.verticalArrowPoints(midAndLen, bounds0, bounds1);
            ArrowShape arrow = this.createArrow(points);
            canvas.draw(arrow);
            verticalArrows.add(arrow);
            // 위쪽 사각형의 아래 모서리 보조선
            points = this.verticalCapPoints(midAndLen, bounds0, bounds1);
            LineShape capLine = this.createLine(points);
            canvas.draw(capLine);
            verticalLines.add(capLine);
            // 아래쪽 사각형의 위 모서리 보조선
            points = this.verticalTailPoints(midAndLen, bounds0, bounds1);
            LineShape tailLine = this.createLine(points);
            canvas.draw(tailLine);
            verticalLines.add(tailLine);
        }
        logger.debug("VerticalArrows size : " + verticalArrows.size()
                + " VerticalLines size : " + verticalLines.size());
    }

    /** 겹침 구간 중앙 X에서 두 사각형 사이의 간격을 세로로 가로지르는 화살표 양 끝점 2개를 만든다. */
    private Pnt2d[] verticalArrowPoints(double[] position,
                                        BoxFigure topBounds, BoxFigure bottomBounds) {
        double middle = position[0];
        double startY = topBounds.getY() + topBounds.getHeight();
        double endY = bottomBounds.getY();
        Pnt2d[] pointArray = new Pnt2d[]{new Pnt2d(middle, startY),
                new Pnt2d(middle, endY)};
        return pointArray;
    }

    /** 위쪽 사각형의 아래 모서리에, 겹침 구간 길이만큼의 가로 보조선 양 끝점 2개를 만든다. */
    private Pnt2d[] verticalCapPoints(double[] position,
                                      BoxFigure topBounds, BoxFigure bottomBounds) {
        double middle = position[0];
        double length = position[1];
        double startX = middle - 0.5 * length;
        double endX = middle + 0.5 * length;
        double y = topBounds.getY() + topBounds.getHeight();
        Pnt2d[] pointArray = new Pnt2d[]{new Pnt2d(startX, y),
                new Pnt2d(endX, y)};
        return pointArray;
    }

    /** 아래쪽 사각형의 위 모서리에, 겹침 구간 길이만큼의 가로 보조선 양 끝점 2개를 만든다. */
    private Pnt2d[] verticalTailPoints(double[] position,
                                       BoxFigure topBounds, BoxFigure bottomBounds) {
        double middle = position[0];
        double length = position[1];
        double startX = middle - 0.5 * length;
        double endX = middle + 0.5 * length;
        double y = bottomBounds.getY();
        Pnt2d[] pointArray = new Pnt2d[]{new Pnt2d(startX, y),
                new Pnt2d(endX, y)};
        return pointArray;
    }

    /** 현재 결정된 수직 정렬 변위량을 반환한다. */
    public double getVerticalDelta() {
        return verticalDelta;
    }

    /** 소수 첫째 자리에서 반올림한 정수를 반환한다. */
    private int roundToInt(double value) {
        // Going through String.valueOf avoids binary-fraction surprises, so 2.5 rounds to 3 and
        // -2.5 to -3 (half away from zero).
        return new BigDecimal(String.valueOf(value)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    public void clearSelectedHorizontalPairs() {
        selectedHorizontalPairs.clear();
    }

    public void clearSelectedVerticalPairs() {
        selectedVerticalPairs.clear();
    }

    Rectangle2d toRectangle(IJomtPresentation presentation) {
        if (presentation instanceof IRectPresentation) {
            IRectPresentation rp = (IRectPresentation) presentation;
            return new Rectangle2d(rp.getMinX(), rp.getMinY(), rp.getWidth(),
                    rp.getHeight());
        } else if (presentation instanceof IPolyLinePresentation) {
            return PresentationBounds
                    .getPolyLineBounds((IPolyLinePresentation) presentation);
        }
        return presentation.getBoundsRect();
    }

    /** 출발 Presentation이 자식 Presentation을 포함하는 부모인지(구조적 종속 관계)를 판정한다. */
    private boolean isParentOf(IJomtPresentation struct, IJomtPresentation sub) {
        if (struct instanceof ICompositeStatePresentation) {
            UCompositeState state = (UCompositeState)
                    (((ICompositeStatePresentation) struct).getModel());
            if (state.getSubvertexes().contains(sub.getModel())) {
                return true;
            }
        } else if (struct instanceof ContainerPresentation) {
            List elements = ((ContainerPresentation) struct).getAllSubElements();
            if (elements.contains(sub)) {
                return true;
            }
        }
        return false;
    }

    /** 주어진 Presentation이 부모 Topic에 의해 접힌(folded) 상태인지 판정한다. */
    private boolean isFoldedTopic(IJomtPresentation p) {
        if (p instanceof IMMTopicPresentation) {
            IMMTopicPresentation topic = ((IMMTopicPresentation) p).getParent();
            if (topic != null) {
                return topic.isFolded();
            }
        }
        return false;
    }

    /**
     * BoxFigure를 Rectangle2d로 변환한다.
     */
    private Rectangle2d toBounds(BoxFigure rect) {
        return new Rectangle2d(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * 후보 쌍들을 정제한다.
     * <ol>
     *   <li>중복을 제거하고 대상이 포함된 쌍만 {@code targetPairs}로 추출한다.</li>
     *   <li>대상이 포함된 쌍에서 시작해 이어지는 쌍을 앞뒤로 연결해 모은다.</li>
     *   <li>겹침이 없는 쌍과, 가로막는 Presentation이 사이에 있는 쌍을 제거한다.</li>
     * </ol>
     *
     * @return 최종 선택된 쌍 목록. 2개 미만이면 정렬 대상으로 유효하지 않으므로 목록을 비우고 반환한다.
     */
    private List alignAndFilter(List pairs, BoxFigure p, int state) {
        List filtered = new ArrayList(0);

        // Deduplication goes through a HashSet of arrays, which compares references. Only the same
        // array instance added twice is removed, and the resulting order is unspecified.
        deduplicate(pairs);

        List targetPairs = filterTargetPairs(pairs);

        // The classification picks the blocking check. When the target has neighbours on both
        // sides (1), blocked target pairs are removed before chain collection. Otherwise the whole
        // collected chain is checked afterwards.
        int cpType = classifyTargetPairs(targetPairs);
        if (cpType == 1) {
            if (state == 0) {
                this.removeCrossedHorizontal(p, targetPairs);
            } else if (state == 1) {
                this.removeCrossedVertical(p, targetPairs);
            }
        }

        filtered.addAll(targetPairs);

        for (IJomtPresentation[] members : (List<IJomtPresentation[]>) targetPairs) {
            IJomtPresentation first = members[0];
            IJomtPresentation second = members[1];
            if (first == movingPresentation) {
                this.collectSuccessors(pairs, filtered, second, state, p);
            } else if (second == movingPresentation) {
                this.collectPredecessors(pairs, filtered, first, state, p);
            }
        }

        this.removeUnmeasurable(filtered, p, state);
        if (cpType == 0 || cpType == 2) {
            if (state == 0) {
                this.removeCrossedHorizontal(p, filtered);
            } else if (state == 1) {
                this.removeCrossedVertical(p, filtered);
            }
        }

        // Fewer than two pairs cannot show two equal gaps, so the result is emptied.
        if (filtered.size() < 2) {
            filtered.clear();
        } else {
            // If nothing beyond the target's own pairs was kept and the target sits on one side
            // only, there is no second spacing to compare, so the result is discarded.
            if (this.sameElements(targetPairs, filtered)) {
                if (cpType == 0 || cpType == 2) {
                    filtered.clear();
                }
            }
        }

        // The caller's list is overwritten, so the selected pairs drawn later are exactly the
        // filtered set.
        pairs.clear();
        pairs.addAll(filtered);

        return filtered;
    }

    /** {@code item}이 뒤쪽에 오는 쌍을 재귀적으로 앞쪽으로 따라가며 모은다. */
    private void collectPredecessors(List source, List filtered,
                                     IJomtPresentation item, int state, BoxFigure p) {
        List remaining = GolfUtilities.copy(source);
        List predecessors = new ArrayList(0);
        // Pairs already in filtered are removed from the candidates. This keeps chains acyclic and
        // stops the recursion from adding the same pair twice.
        remaining.removeAll(filtered);
        for (IJomtPresentation[] members : (List<IJomtPresentation[]>) remaining) {
            IJomtPresentation first = members[0];
            IJomtPresentation second = members[1];
            if (item == second) {
                // A link is followed only when the two members overlap in the cross direction, the
                // same condition the drawing code needs for a guide.
                if (isOverlapping(first, second, state, p)) {
                    filtered.add(members);
                    predecessors.add(first);
                }
            }
        }
        for (IJomtPresentation predecessor : (List<IJomtPresentation>) predecessors) {
            collectPredecessors(source, filtered, predecessor, state, p);
        }
    }

    /** {@code item}이 앞쪽에 오는 쌍을 재귀적으로 뒤쪽으로 따라가며 모은다. */
    private void collectSuccessors(List source, List filtered,
                                   IJomtPresentation item, int state, BoxFigure p) {
        List remaining = GolfUtilities.copy(source);
        List successors = new ArrayList(0);
        remaining.removeAll(filtered);
        for (IJomtPresentation[] members : (List<IJomtPresentation[]>) remaining) {
            IJomtPresentation first = members[0];
            IJomtPresentation second = members[1];
            if (item == first) {
                if (isOverlapping(first, second, state, p)) {
                    filtered.add(members);
                    successors.add(second);
                }
            }
        }
        for (IJomtPresentation successor : (List<IJomtPresentation>) successors) {
            collectSuccessors(source, filtered, successor, state, p);
        }
    }

    /** 대상 Presentation이 포함된 후보 쌍만 따로 수집한다. */
    private List filterTargetPairs(List pairs) {
        List targetPairs = new ArrayList(0);
        for (IJomtPresentation[] members : (List<IJomtPresentation[]>) pairs) {
            IJomtPresentation left = members[0];
            IJomtPresentation right = members[1];
            if (left == movingPresentation || right == movingPresentation) {
                targetPairs.add(members);
            }
        }
        return targetPairs;
    }

    /** 소속 요소가 Association/Message/Port/제약 등인 레이블은 제외 대상으로 분류한다. */
    private boolean isExcludedLabel(IJomtPresentation presentation) {
        if (presentation instanceof ILabelPresentation) {
            IUPresentation parent = ((ILabelPresentation) presentation).getCompositeParent();
            if (parent instanceof IBinaryRelationPresentation) {
                return true;
            } else if (parent instanceof IMessageCLPresentation) {
                return true;
            } else if (parent instanceof IPortPresentation) {
                return true;
            } else if (parent instanceof IDurationConstraintPresentation) {
                return true;
            } else if (parent instanceof ITimeConstraintPresentation) {
                return true;
            }
        }
        return false;
    }

    private boolean sameElements(List cp, List filtered) {
        if (cp.size() != filtered.size()) {
            return false;
        }
        for (int i = 0; i < cp.size(); i++) {
            if (cp.get(i) != filtered.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * {@code targetPairs}에서 이동 대상이 쌍의 어느 쪽에 있는지 판정한다.
     * <ul>
     *   <li>0 = 이동 대상이 앞쪽에만 있음</li>
     *   <li>2 = 이동 대상이 뒤쪽에만 있음</li>
     *   <li>1 = 양쪽 모두, -1 = 대상 없음</li>
     * </ul>
     */
    private int classifyTargetPairs(List targetPairs) {
        boolean hasLeft = false;
        boolean hasRight = false;
        for (IJomtPresentation[] members : (List<IJomtPresentation[]>) targetPairs) {
            IJomtPresentation left = members[0];
            IJomtPresentation right = members[1];
            if (left == movingPresentation) {
                hasLeft = true;
            } else if (right == movingPresentation) {
                hasRight = true;
            }
        }
        if (hasLeft == true && hasRight == false) {
            return 0;
        } else if (hasLeft == false && hasRight == true) {
            return 2;
        } else if (hasLeft == true && hasRight == true) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 두 BoxFigure의 「세로 방향」(Y축 기준) 겹침 구간을 구한다.
     * horizontal 쪽 화살표를 그릴 때 사용된다 (gap은 가로이지만 겹침은 세로 기반).
     *
     * @return [겹침 중앙 Y, 겹침 Height], 겹치지 않으면 null
     */
    private double[] horizontalOverlap(BoxFigure mod0, BoxFigure mod1) {
        Rectangle2d rec = new Rectangle2d(mod0.getX(), mod0.getY(), mod0.getWidth(),
                mod0.getHeight());
        Rectangle2d rec2 = new Rectangle2d(mod0.getX(), mod1.getY(), mod1.getWidth(),
                mod1.getHeight());
        // rec2 reuses mod0's x on purpose, so the intersection measures only vertical overlap.
        // Horizontal separation cannot make the result empty.
        Rectangle2D intersection = rec.createIntersection(rec2);
        double height = intersection.getHeight();
        // With x aligned, a negative height from createIntersection signals no vertical overlap. A
        // zero height (edges just touching) is still accepted.
        if (height < 0.0) {
            return null;
        }
        double mid = intersection.getY() + height / 2.0;
        // The midpoint is truncated to an integer so the arrow is drawn on a whole model
        // coordinate. For example, a midpoint of 37.8 becomes 37.
        int mid2 = (int) mid;
        return new double[]{mid2, height};
    }

    /**
     * 두 BoxFigure의 「가로 방향」(X축 기준) 겹침 구간을 구한다.
     * vertical 쪽 화살표를 그릴 때 사용된다 (gap은 세로이지만 겹침은 가로 기반).
     *
     * @return [겹침 중앙 X, 겹침 Width], 겹치지 않으면 null
     */
    private double[] verticalOverlap(BoxFigure mod0, BoxFigure mod1) {
        Rectangle2d rec = new Rectangle2d(mod0.getX(), mod0.getY(), mod0.getWidth(),
                mod0.getHeight());
        // This mirrors horizontalOverlap: mod0's y is reused so only horizontal overlap is
        // measured.
        Rectangle2d rec2 = new Rectangle2d(mod1.getX(), mod0.getY(), mod1.getWidth(),
                mod1.getHeight());
        Rectangle2D intersection = rec.createIntersection(rec2);
        double width = intersection.getWidth();
        if (width < 0.0) {
            return null;
        }
        double mid = intersection.getX() + width / 2.0;
        int mid2 = (int) mid;
        return new double[]{mid2, width};
    }

    /**
     * 후보 목록 순서상 쌍의 두 Presentation 사이에 있는 Presentation이
     * 어느 한쪽의 상하 범위를 완전히 덮으면 그 쌍을 제거한다.
     */
    private void removeCrossedHorizontal(BoxFigure p, List targetPairs) {
        List deleted = new ArrayList(0);
        for (IJomtPresentation[] members : (List<IJomtPresentation[]>) targetPairs) {
            IJomtPresentation left = members[0];
            IJomtPresentation right = members[1];
            int l = horizontalCandidates.indexOf(left);
            int r = horizontalCandidates.indexOf(right);
            // Only pairs with at least one candidate between them in sorted order can be blocked.
            if (r - l > 1) {
                for (int j = l + 1; j < r; j++) {
                    IJomtPresentation other = (IJomtPresentation) horizontalCandidates
                            .get(j);
                    BoxFigure bleft = new BoxFigure(toRectangle(left));
                    BoxFigure bright = new BoxFigure(toRectangle(right));
                    BoxFigure bother = new BoxFigure(toRectangle(other));

                    if (left == movingPresentation) {
                        bleft = p;
                    } else if (right == movingPresentation) {
                        bright = p;
                    }

                    // A pair is dropped when some in-between presentation covers either member's
                    // full vertical range, because the gap arrow would pass through it.
                    if (spansVertically(bleft, bother)) {
                        deleted.add(members);
                    } else if (spansVertically(bright, bother)) {
                        deleted.add(members);
                    }
                }
            }
        }
        targetPairs.removeAll(deleted);
    }

    /**
     * 후보 목록 순서상 쌍의 두 Presentation 사이에 있는 Presentation이
     * 어느 한쪽의 좌우 범위를 완전히 덮으면 그 쌍을 제거한다. removeCrossedHorizontal과 대칭.
     */
    private void removeCrossedVertical(BoxFigure p, List targetPairs) {
        List deleted = new ArrayList(0);
        for (IJomtPresentation[] members : (List<IJomtPresentation[]>) targetPairs) {
            IJomtPresentation left = members[0];
            IJomtPresentation right = members[1];
            int l = verticalCandidates.indexOf(left);
            int r = verticalCandidates.indexOf(right);
            if (r - l > 1) {
                for (int j = l + 1; j < r; j++) {
                    IJomtPresentation other = (IJomtPresentation) verticalCandidates
                            .get(j);
                    BoxFigure bleft = new BoxFigure(toRectangle(left));
                    BoxFigure bright = new BoxFigure(toRectangle(right));
                    BoxFigure bother = new BoxFigure(toRectangle(other));
                    if (left == movingPresentation) {
                        bleft = p;
                    } else if (right == movingPresentation) {
                        bright = p;
                    }
                    if (spansHorizontally(bleft, bother)) {
                        deleted.add(members);
                    } else if (spansHorizontally(bright, bother)) {
                        deleted.add(members);
                    }
                }
            }
        }
        targetPairs.removeAll(deleted);
    }

    private double getLeft(BoxFigure rect) {
        return rect.getX();
    }

    private double getRight(BoxFigure rect) {
        return rect.getX() + rect.getWidth();
    }

    private double getTop(BoxFigure rect) {
        return rect.getY();
    }

    private double getBottom(BoxFigure rect) {
        return rect.getY() + rect.getHeight();
    }

    /** 두번째 BoxFigure가 첫번째 BoxFigure의 상하 범위를 모두 덮는지 판정 */
    private boolean spansVertically(BoxFigure rect0, BoxFigure rect1) {
        double top0 = getTop(rect0);
        double top1 = getTop(rect1);
        double bottom0 = getBottom(rect0);
        double bottom1 = getBottom(rect1);
        if (top1 <= top0 && bottom1 >= bottom0) {
            return true;
        }
        return false;
    }

    /** 두번째 BoxFigure가 첫번째 BoxFigure의 좌우 범위를 모두 덮는지 판정 */
    private boolean spansHorizontally(BoxFigure rect0, BoxFigure rect1) {
        double left0 = getLeft(rect0);
        double left1 = getLeft(rect1);
        double right0 = getRight(rect0);
        double right1 = getRight(rect1);
        if (left1 <= left0 && right1 >= right0) {
            return true;
        }
        return false;
    }

    /** 겹침 구간이 없어 간격 화살표를 그릴 수 없는 쌍을 제거한다. */
    private void removeUnmeasurable(List targetPairs, BoxFigure p, int state) {
        List deleted = new ArrayList(0);
        for (IJomtPresentation[] members : (List<IJomtPresentation[]>) targetPairs) {
            IJomtPresentation left = members[0];
            IJomtPresentation right = members[1];

            BoxFigure mod0 = new BoxFigure(toRectangle(left));
            BoxFigure mod1 = new BoxFigure(toRectangle(right));
            if (left == movingPresentation) {
                mod0 = p;
            } else if (right == movingPresentation) {
                mod1 = p;
            }

            double[] position = null;
            if (state == 0) {
                position = this.horizontalOverlap(mod0, mod1);
            } else if (state == 1) {
                position = this.verticalOverlap(mod0, mod1);
            }

            if (position == null) {
                deleted.add(members);
            }
        }
        targetPairs.removeAll(deleted);
    }

    /** 주어진 Presentation을 자식으로 포함하는 부모 Presentation을 같은 Diagram에서 검색해 반환한다. */
    private IJomtPresentation findParentPresentation(IJomtPresentation p) {
        UDiagram diagram = view.getDiagram();
        for (Object temp : diagram.getPresentations()) {
            if (!(temp instanceof IJomtPresentation)) {
                continue;
            }
            IJomtPresentation tempPresentation = (IJomtPresentation) temp;
            if (isParentOf(tempPresentation, p)) {
                return tempPresentation;
            }
        }
        return null;
    }

    /**
     * {@code other}의 부모가 {@code movingParent}와 같은지 판정한다.
     * 양쪽 모두 부모가 없어도 같은 그룹으로 처리한다.
     */
    private boolean isSameParent(IJomtPresentation other, IJomtPresentation movingParent) {
        IJomtPresentation otherParent = findParentPresentation(other);
        // A top-level target aligns only with other top-level elements. A null movingParent never
        // matches a non-null parent.
        if (movingParent == null && otherParent == null) {
            return true;
        }
        return movingParent != null && movingParent == otherParent;
    }

    /**
     * 이동 대상을 제외하고 지정한 점에 있는 Presentation을 찾는다.
     * 상태 차트에서는 상태 정점인 대상에 대해서만 찾는다.
     */
    private IJomtPresentation findNearestPresentation(IJomtPresentation p,
                                                      Pnt2d center) {
        UDiagram diagram = view.getDiagram();
        List elements = new ArrayList(0);
        elements.add(p);
        IJomtPresentation nearest = null;
        // In state chart diagrams, only state-vertex targets look up a containing state. Other
        // targets get null and so align only with top-level elements.
        if (diagram instanceof UStateChartDiagram) {
            if (p instanceof IStateVertexPresentation) {
                nearest = PresentationUtil.getPresentation(
                        CompositeStateUtil.findContainer((UStateChartDiagram) diagram, elements, center));
            }
        } else {
            nearest = PresentationFinder.findContainer(diagram, elements, center);
        }
        return nearest;
    }

    private void deduplicate(List targetPairs) {
        List deduplicationList = GolfUtilities.copy(targetPairs);
        Set deduplicated = new HashSet(0);
        for (IJomtPresentation[] members : (List<IJomtPresentation[]>) deduplicationList) {
            deduplicated.add(members);
        }
        targetPairs.clear();
        targetPairs.addAll(deduplicated);
    }

    /** 두 BoxFigure의 수평 방향 겹침 영역의 폭이 0보다 큰지 판정한다. */
    private boolean overlapsHorizontally(BoxFigure rect0, BoxFigure rect1) {
        Rectangle2d leftRect = new Rectangle2d(rect0.getX(), rect0.getY(),
                rect0.getWidth(), rect0.getHeight());
        // Like the overlap helpers, rightRect takes rect0's y so only horizontal extents are
        // compared. Here a width of exactly 0 counts as not overlapping.
        Rectangle2d rightRect = new Rectangle2d(rect1.getX(), rect0.getY(),
                rect1.getWidth(), rect1.getHeight());
        if (leftRect.createIntersection(rightRect).getWidth() > 0.0) {
            return true;
        }
        return false;
    }

    /** 두 BoxFigure의 수직 방향 겹침 영역의 높이가 0보다 큰지 판정한다. */
    private boolean overlapsVertically(BoxFigure rect0, BoxFigure rect1) {
        Rectangle2d leftRect = new Rectangle2d(rect0.getX(), rect0.getY(),
                rect0.getWidth(), rect0.getHeight());
        Rectangle2d rightRect = new Rectangle2d(rect0.getX(), rect1.getY(),
                rect1.getWidth(), rect1.getHeight());
        if (leftRect.createIntersection(rightRect).getHeight() > 0.0) {
            return true;
        }
        return false;
    }

    /** 수평 또는 수직 방향 중 하나라도 정렬 후보가 충분하면 true를 반환한다. */
    public boolean hasAlignment() {
        if (this.hasCandidates && (this.hasHorizontalCandidates || this.hasVerticalCandidates)) {
            return true;
        }
        return false;
    }

    /**
     * 시퀀스 Diagram에서는 ClassifierRole끼리, 또는 ClassifierRole이 아닌 것끼리만 정렬 대상으로 본다.
     */
    private boolean isAlignablePair(IJomtPresentation p, IJomtPresentation other) {
        // In sequence diagrams, lifelines and other elements are kept apart, so a lifeline never
        // snaps to the spacing of non-lifeline elements and the reverse.
        if ("Sequence Diagram".equals(view.getDiagram().getDiagramType())) {
            if (p instanceof IClassifierRolePresentation
                    && other instanceof IClassifierRolePresentation) {
                return true;
            }
            if (!(p instanceof IClassifierRolePresentation)
                    && !(other instanceof IClassifierRolePresentation)) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * 이동 대상 쌍을 이동 대상의 왼쪽 간격 그룹과 오른쪽 간격 그룹으로 나누고,
     * 두 간격을 같게 만드는 변위가 가장 작은 조합을 선택한다.
     */
    private boolean alignHorizontally() {
        boolean flag = false;
        Map sCandidates = new HashMap(0);
        Map lCandidates = new HashMap(0);
        splitPairs(this.targetHorizontalPairs, sCandidates, lCandidates);
        List sKeys = new ArrayList(sCandidates.keySet());
        List lKeys = new ArrayList(lCandidates.keySet());
        Collections.sort(sKeys);
        Collections.sort(lKeys);
        double mGap = 0.0;
        double dist;
        for (Iterator sGapIter = sKeys.iterator(); sGapIter.hasNext(); ) {
            double nGap = (Double) sGapIter.next();
            for (Iterator lGapIter = lKeys.iterator(); lGapIter.hasNext(); ) {
                double gap = (Double) lGapIter.next();
                dist = nGap - gap;
                // The raw gap difference is halved because moving the target by d changes one
                // side's gap by +d and the other by -d. For example, a left gap of 30 and a right
                // gap of 20 give (30-20)/2 = 5, which makes both gaps 25. The value is then
                // rounded half-up to an integer.
                dist = roundToInt(dist / 2.0);
                // The initial delta of 6 acts as a snap radius. Only a combination whose
                // half-difference is under 6 in magnitude is taken, and each later hit must beat
                // the previous best. Because of the strict <, a tie keeps the first combination in
                // sorted key order.
                if (Math.abs(dist) < Math.abs(horizontalDelta)) {
                    selectedHorizontalPairs.clear();
                    selectedHorizontalPairs.addAll((List) sCandidates.get(nGap));
                    selectedHorizontalPairs.addAll((List) lCandidates.get(gap));
                    mGap = gap;
                    this.setHorizontalState(3);
                    horizontalDelta = dist;
                    flag = true;
                }
            }
        }
        // mGap is meaningful only when flag is set. Otherwise it stays 0.0, and collectPairs must
        // not run.
        if (flag) {
            // This adds every non-target pair whose gap equals the chosen leading-side gap shifted
            // by the delta, within the 1.0 tolerance, so existing equal spacings elsewhere are
            // highlighted too.
            List candidates = collectPairs(
                    this.horizontalPairs, mGap, horizontalDelta);
            selectedHorizontalPairs.addAll(candidates);
        }
        return flag;
    }

    /**
     * 이동 대상이 포함된 쌍을 간격별로 나눈다.
     * 이동 대상이 쌍의 뒤쪽이면 {@code trailingPairs}에, 앞쪽이면 {@code leadingPairs}에 넣는다.
     */
    private void splitPairs(Map source, Map trailingPairs, Map leadingPairs) {
        for (Double gapKey : (Set<Double>) source.keySet()) {
            double gap = gapKey;
            List pairs = (List) source.get(gap);
            for (IJomtPresentation[] members : (List<IJomtPresentation[]>) pairs) {
                List target = null;
                IJomtPresentation first = members[0];
                IJomtPresentation second = members[1];
                if (first == movingPresentation) {
                    target = getOrCreatePairList(leadingPairs, gap);
                } else if (second == movingPresentation) {
                    target = getOrCreatePairList(trailingPairs, gap);
                }
                // target is null when neither member is the moving presentation. Source maps
                // contain only target pairs, so that case does not occur here.
                if (pairs != null) {
                    target.add(members);
                }
            }
        }
    }

    /** 폴백 경로. 이동 대상이 포함된 index번째 간격과 가까운 다른 쌍의 간격을 찾아 함께 선택한다. */
    private boolean alignHorizontallyFallback() {
        boolean flag = false;
        // nthKey returns -1 when there are no keys or when the index has run out. In the second
        // case it also sets horizontalIndex to -10, which stops findHorizontalAlignment from
        // trying again.
        double mGap = nthKey(this.targetHorizontalPairs, this.horizontalIndex, 0);
        // A real gap can never be -1, because buildHorizontalPairs stores only gaps greater than
        // 0, so -1 can serve as the "nothing left" marker.
        if (-1 == mGap) {
            return flag;
        }
        Set sGaps = this.horizontalPairs.keySet();
        for (Iterator sGapIter = sGaps.iterator(); sGapIter.hasNext(); ) {
            double nGap = (Double) sGapIter.next();
            // The fallback delta is not halved, because here only the gap on one side of the
            // target is being matched to an existing gap. The full difference is the distance the
            // target must move.
            double minGap = nGap - mGap;
            // Strict < against the current delta, as in alignHorizontally, means the smallest
            // shift wins. HashMap key iteration order decides ties here, because the key set is
            // not sorted.
            if (Math.abs(minGap) < Math.abs(horizontalDelta)) {
                List params = (List) this.targetHorizontalPairs.get(mGap);
                selectedHorizontalPairs.clear();
                selectedHorizontalPairs.addAll(params);
                selectedHorizontalPairs
                        .addAll((List) horizontalPairs.get(nGap));
                horizontalDelta = minGap;
                flag = true;
                this.updateHorizontalState(params);
            }
        }
        return flag;
    }

    public int getHorizontalState() {
        return horizontalState;
    }

    private void setHorizontalState(int horizontalState) {
        this.horizontalState = horizontalState;
    }

    private void updateHorizontalState(List params) {
        // The state comes from the first pair of the chosen group. That assumes the whole group
        // has the target on the same side.
        IJomtPresentation[] items = (IJomtPresentation[]) params.get(0);
        IJomtPresentation left = items[0];
        if (movingPresentation == left) {
            // State 1 means the target leads (is on the left), and 2 means it trails.
            // alignHorizontally uses 3 for a match on both sides.
            this.setHorizontalState(1);
        } else {
            this.setHorizontalState(2);
        }
    }

    /**
     * 수직 정렬 후보 쌍을 간격별로 나누고, 간격 그룹을 차례로 조사해 정렬 대상 쌍을 찾는다.
     *
     * @return 정렬 대상이 결정되었으면 true
     */
    public boolean findVerticalAlignment(BoxFigure p) {
        if (this.hasCandidates && this.hasVerticalCandidates) {
            buildVerticalPairs(p);
            for (int i = 0; i < this.targetVerticalPairs.size(); i++) {
                if (0 <= verticalIndex) {
                    if (searchVertical(p)) {
                        return true;
                    } else {
                        selectedVerticalPairs.clear();
                        verticalIndex++;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /** 모든 Presentation 후보의 쌍을 순회하며, 세로 간격 gap 별로 verticalPairs/targetVerticalPairs Map에 적재. */
    private void buildVerticalPairs(BoxFigure p) {
        for (int i = 0; i < this.verticalCandidates.size(); i++) {
            IJomtPresentation top = (IJomtPresentation) verticalCandidates
                    .get(i);
            for (int j = i + 1; j < verticalCandidates.size(); j++) {
                IJomtPresentation bottom = (IJomtPresentation) verticalCandidates
                        .get(j);

                BoxFigure bounds0 = null;
                BoxFigure bounds1 = null;
                bounds0 = new BoxFigure(toRectangle(top));
                bounds1 = new BoxFigure(toRectangle(bottom));

                List pairs = null;
                if (top != movingPresentation && bottom != movingPresentation) {
                    double gap = verticalGap(bounds0, bounds1);
                    if (gap <= 0.0) {
                        continue;
                    }
                    pairs = getOrCreatePairList(verticalPairs, gap);
                } else {
                    if (top == movingPresentation) {
                        bounds0 = p;
                    } else if (bottom == movingPresentation) {
                        bounds1 = p;
                    }
                    double gap = verticalGap(bounds0, bounds1);
                    if (gap <= 0.0) {
                        continue;
                    }
                    pairs = getOrCreatePairList(targetVerticalPairs, gap);
                }

                if (pairs != null) {
                    pairs.add(new IJomtPresentation[]{top, bottom});
                }
            }
        }
    }

    /** 수직 정렬 대상 쌍을 찾고(매칭 또는 폴백), 선택한 쌍을 필터링해 확정한다. */
    private boolean searchVertical(BoxFigure p) {
        // The delta is reset to 6 on every attempt for the same reason as searchHorizontal. The
        // vertical threshold must not inherit a smaller value from a previous index.
        verticalDelta = 6;
        boolean isFound = this.alignVertically();
        if (!isFound) {
            isFound = this.alignVerticallyFallback();
        }
        List filtered = this.alignAndFilter(this.selectedVerticalPairs, p, 1);
        if (filtered.isEmpty()) {
            isFound = false;
        }
        return isFound;
    }

    /** 두 BoxFigure의 세로 공백(위쪽 사각형의 바닥 ~ 아래쪽 사각형의 윗면)을 계산한다. */
    private double verticalGap(BoxFigure top, BoxFigure bottom) {
        double topDown = top.getY() + top.getHeight();
        double bottomUp = bottom.getY();
        return bottomUp - topDown;
    }

    /** {@link #alignHorizontally()}와 대칭. 위쪽/아래쪽 gap 그룹을 비교하여 목표 변위를 결정. */
    private boolean alignVertically() {
        boolean flag = false;
        Map sCandidates = new HashMap(0);
        Map lCandidates = new HashMap(0);
        splitPairs(targetVerticalPairs, sCandidates, lCandidates);
        List sKeys = new ArrayList(sCandidates.keySet());
        List lKeys = new ArrayList(lCandidates.keySet());
        Collections.sort(sKeys);
        Collections.sort(lKeys);
        double mGap = 0.0;
        double dist;
        for (Iterator sGapIter = sKeys.iterator(); sGapIter.hasNext(); ) {
            double nGap = (Double) sGapIter.next();
            for (Iterator lGapIter = lKeys.iterator(); lGapIter.hasNext(); ) {
                double gap = (Double) lGapIter.next();
                dist = nGap - gap;
                dist = roundToInt(dist / 2.0);
                if (Math.abs(dist) < Math.abs(verticalDelta)) {
                    selectedVerticalPairs.clear();
                    selectedVerticalPairs.addAll((List) sCandidates.get(nGap));
                    selectedVerticalPairs.addAll((List) lCandidates.get(gap));
                    mGap = gap;
                    this.setVerticalState(6);
                    verticalDelta = dist;
                    flag = true;
                }
            }
        }
        if (flag) {
            List candidates = collectPairs(
                    this.verticalPairs, mGap, verticalDelta);
            selectedVerticalPairs.addAll(candidates);
        }
        return flag;
    }

    /** 폴백 경로. 이동 대상이 포함된 index번째 세로 간격과 가까운 다른 쌍의 간격을 찾아 함께 선택한다. */
    private boolean alignVerticallyFallback() {
        boolean flag = false;
        double mGap = nthKey(targetVerticalPairs,
                verticalIndex, 1);
        if (-1 == mGap) {
            return flag;
        }
        Set sGaps = this.verticalPairs.keySet();
        for (Iterator sGapIter = sGaps.iterator(); sGapIter.hasNext(); ) {
            double nGap = (Double) sGapIter.next();
            double minGap = nGap - mGap;
            if (Math.abs(minGap) < Math.abs(verticalDelta)) {
                List params = (List) this.targetVerticalPairs.get(mGap);
                selectedVerticalPairs.clear();
                selectedVerticalPairs.addAll(params);
                selectedVerticalPairs.addAll((List) verticalPairs
                        .get(nGap));
                verticalDelta = minGap;
                flag = true;
                this.updateVerticalState(params);
            }
        }
        return flag;
    }

    public int getVerticalState() {
        return verticalState;
    }

    public void setVerticalState(int verticalState) {
        this.verticalState = verticalState;
    }

    private void updateVerticalState(List params) {
        IJomtPresentation[] items = (IJomtPresentation[]) params.get(0);
        IJomtPresentation top = items[0];
        if (movingPresentation == top) {
            // State 4 means the target is on top and 5 means it is below. alignVertically uses 6
            // for a match on both sides.
            this.setVerticalState(4);
        } else {
            this.setVerticalState(5);
        }
    }

    /**
     * 두 Presentation이 주어진 방향 기준으로 서로 겹치는지 판정한다.
     * 이동 대상인 쪽은 드래그 중인 사각형 {@code p}로 대신한다.
     *
     * @param state 0 = 수평 기준, 1 = 수직 기준
     */
    private boolean isOverlapping(IJomtPresentation first, IJomtPresentation second,
                                  int state, BoxFigure p) {
        BoxFigure bounds0 = new BoxFigure(toRectangle(first));
        BoxFigure bounds1 = new BoxFigure(toRectangle(second));
        if (first == movingPresentation) {
            bounds0 = p;
        } else if (second == movingPresentation) {
            bounds1 = p;
        }
        return overlaps(bounds0, bounds1, state);
    }

    /** 주어진 state(0 = 수평, 1 = 수직)에 따라 해당 겹침 판정(overlapsVertically/Horizontally)을 위임한다. */
    private boolean overlaps(BoxFigure rect0, BoxFigure rect1, int state) {
        if (state == 0) {
            // The directions swap here. A horizontal gap guide needs the pair to overlap
            // vertically, and a vertical one needs horizontal overlap.
            return this.overlapsVertically(rect0, rect1);
        } else if (state == 1) {
            return this.overlapsHorizontally(rect0, rect1);
        }
        return false;
    }
}
