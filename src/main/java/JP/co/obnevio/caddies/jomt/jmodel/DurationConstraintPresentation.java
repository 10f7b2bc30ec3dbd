/*
 * Draws a duration constraint as a two-point line between two message presentations, labelled with
 * the constraint body in braces. Each end is pinned vertically to a square of side WIDTH centred
 * on its message's midpoint. getSourceRect and getTargetRect build those squares, and updatePoints
 * snaps the y of each point to them and copies the points into allPoints and outerPoints. move
 * shifts the points and then calls updatePoints. validate checks that the two servers are messages
 * matching the constraint's constrained elements in order, and the default name position sits 9
 * units to the right of the line's midpoint.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

import java.util.Arrays;
import java.util.List;

//--------------------------------------------------
/**
 * 動作継続制約のプレゼンテーションを表します.
 */
public class DurationConstraintPresentation
    extends BinaryRelationPresentation
    implements IDurationConstraintPresentation {
    
    private static final long serialVersionUID = 3873033629197428262L;
    
    /** 表示領域の長さ */
    private static double WIDTH = 1.0;
    
    /**
     * コンストラクタ
     */
    public DurationConstraintPresentation () {
        
        super();
        
    }
    
    /**
     * {@inheritDoc}
     */
    protected String getIndicatoryName() {

        String bodyName = "";
        // Any other model, including null, leaves the body empty and gives "{}"; a body of x<5
        // gives "{x<5}".
        if (model instanceof UDurationConstraint) {
            
            UDurationConstraint dc = (UDurationConstraint)model;
            bodyName = dc.getBody().getBody().getBody(); /*　BODY決め打ち　*/

        }
        
        return String.format("{%s}", bodyName);
        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Pnt2d getDefaultNamePnt() {
        
        Pnt2d middlePnt = this.getMiddlePnt();
        
        if (middlePnt == null) {
            
            return null;
            
        }
        
        // Moves the label 9 units right of the line's midpoint, so (100, 40) becomes (109, 40).
        double offset = 9;
        
        middlePnt.x += offset;
        
        return middlePnt;
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void move(Vec2d vec) {
        
        // Marks the presentation as changed before any point moves.
        setChanged();
        
        if (points != null) {
            
            for (int i = 0; i < points.length; i++) {
                
                points[i].add(vec);
                
            }
            
            // When both end rectangles exist, updatePoints resets each y to its end's rectangle,
            // so in effect only the horizontal shift remains.
            updatePoints();
            
        }
        
    }
    
    /**
     * {@inheritDoc}
     */
    public void updatePoints() {
        
        Rectangle2d srcRect = getSourceRect();
        Rectangle2d tgtRect = getTargetRect();
        
        // Snapping happens only when both end rectangles exist and there are exactly two points;
        // otherwise the points keep their values.
        if ( (srcRect != null) && (tgtRect != null) && (points != null) && (points.length == 2)) {
            
            if (points[0].y != srcRect.y) {
                
                // Pins the first point to the top of the source square: a message midpoint at y
                // 200 gives 200 - WIDTH/2 = 199.5.
                points[0].set(points[0].x, srcRect.y);
                
            }
            
            if (points[1].y != tgtRect.y) {
                
                points[1].set(points[1].x, tgtRect.y);
                
            }
            
            // Both arrays are new but share the same point objects as points, because
            // Arrays.copyOf copies references.
            allPoints   = Arrays.copyOf(points, 2);
            outerPoints = Arrays.copyOf(points, 2);
            
        }
        
        // The name is repositioned even when no snapping happened above, unless suppressResize is
        // set.
        if (!suppressResize) {
            this.updateNamePresentation();
        }
        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSupportedStyleKey(String key) {
        // Line shape is not offered as a style here; every other key is left to the superclass.
        if (key.equals("line.shape")) {
            return false;
        }
        return (super.isSupportedStyleKey(key));
    }
    
    /**
     * {@inheritDoc}
     */
    public void validate(JomtEntityStore store) {

        int serverNum = this.getServerNum();
        if (serverNum != 2) {
            
            // A wrong server count is reported and the message checks are skipped; super.validate
            // still runs below.
            this.sizeErrorMsg(getServers(), "servers should be two");
            
        } else {
            
            IUPresentation source = this.getServer(0);
            IUPresentation target = this.getServer(1);
            
            if ( ! (source instanceof IMessagePresentation) ||
                 ! (target instanceof IMessagePresentation)) {
                
                this.errorMsg(this, "servers should be Messages");
                
            } else {
                
                IMessagePresentation sourceMsg = (IMessagePresentation)source;
                IMessagePresentation targetMsg = (IMessagePresentation)target;
                
                UConstraint cons = (UConstraint)this.getModel();
                
                List modelMessages = cons.getConstrainedElements();
                
                // Compares by identity: the constraint must list exactly two elements, with the
                // source message first and the target message second.
                if ( modelMessages.size() != 2
                        || sourceMsg.getMessage() != modelMessages.get(0)
                        || targetMsg.getMessage() != modelMessages.get(1)) {
                    
                    this.errorMsg(this, "server presentation's model is NG");
                    
                }
                
            }
            
        }
        
        // Runs whatever the outcome of the checks above.
        super.validate(store);
        
    }
    
    /**
     * {@inheritDoc}
     */
    public Rectangle2d getSourceRect() {
        
        IUPresentation presentation = this.getSourcePresentation();
        
        // A message end gives a square around its midpoint, any other end gives the superclass
        // rectangle, and a missing end gives null.
        if (presentation != null) {
            
            if (presentation instanceof IMessagePresentation) {
                
                return (getRectangle((IMessagePresentation)presentation));
                
            }
            
            return (super.getSourceRect());
            
        }
        
        return (null);

    }
    
    /**
     * {@inheritDoc}
     */
    public Rectangle2d getTargetRect() {

        IUPresentation presentation = this.getTargetPresentation();
        
        // A message target gives the square around its midpoint, and a missing target gives null.
        if (presentation != null) {
            
            if (presentation instanceof IMessagePresentation) {
                
                return (getRectangle((IMessagePresentation)presentation));
                
            }
            
            return (super.getSourceRect());
            
        }
        
        return (null);

    }

    /**
     * メッセージの中間位置を取得します.
     * <br />
     * メッセージの外側の点列(なければ全点列)の最初の2点から中間点を算出します.
     * 
     * @param message メッセージ
     * @return
     *      渡されたメッセージの中間点の座標
     */
    public Pnt2d getMiddlePnt(IMessagePresentation message) {

        {
            
            Pnt2d[] outerPoints = message.getOuterPoints();
            
            // Falls back to all points only when there are no outer points.
            if (outerPoints == null) { // ないことはなさそうだけど……
                
                outerPoints = message.getAllPoints();
                
            }
            
            if (outerPoints == null) {
                
                return (null);
                
            }
            
            return (getMiddlePnt(Arrays.copyOf(outerPoints, 2))); // 最初の2点を使う
            
        }
            
    }
    
    /**
     * 渡されたメッセージの領域を返します.
     * 
     * @param message メッセージ
     * @return
     *     渡されたメッセージの領域
     */
    private Rectangle2d getRectangle(IMessagePresentation message) {
    
        Pnt2d middlePnt = getMiddlePnt(message);
        
        if (middlePnt != null) {

            // A square of side WIDTH centred on the midpoint: a midpoint of (100, 200) gives x
            // 99.5, y 199.5, and width and height 1.0.
            return (new Rectangle2d(
                    middlePnt.x - (WIDTH / 2),
                    middlePnt.y - (WIDTH / 2),
                    WIDTH,
                    WIDTH));
                
         } else {
            
        	 // No midpoint means no rectangle, so the end rectangle is null and updatePoints skips
        	 // snapping.
        	 return (null);
        	 
         }

    }

}
