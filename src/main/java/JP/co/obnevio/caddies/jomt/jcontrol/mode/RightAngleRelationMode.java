/*
 * Lets the user drag either one bend point or one segment of a relation line, keeping its corners
 * square, and turns the drop into a ModRelationPntsCommand. prepareRelation draws feedback on the
 * canvas: a short polyline around the dragged part, boxes for visible labels, and a copy of an ER
 * subtype rectangle. mouseDragged reads the polyline's points, reshapes them with snapping and
 * writes them back each time. mouseReleased checks subtype drops, builds and fires the command
 * from those points, and reset removes all feedback. indexJ (a bend) takes priority over indexI (a
 * segment) both in setup and on release.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SegmentLocator;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BoxFigure;
import unnamed.CommandEvent;
import unnamed.LineShape;

public class RightAngleRelationMode extends RelationStrategy {
	/**
	 * Taken from the editor's target model in prepareRelation; reset sets it back to null, which
	 * makes isDraggable refuse any later event.
	 */
	protected IBinaryRelationPresentation presentation = null;
	/**
	 * Four points around a dragged segment or five around a dragged bend; on release the command
	 * is built from these points, not from the mouse position.
	 */
	protected LineShape segmentPolyline = null;
	/**
	 * True unless PresentationUtil.isVertical reports the polyline's second and third points as
	 * vertical; computed once in initSegments and left unchanged during the drag.
	 */
	private boolean horizontal = false;
	/**
	 * Outline boxes for labels with non-empty text, added to the canvas by commitLabelBoxes and
	 * removed by clearLabelBoxes.
	 */
	private List labelBoxes = new ArrayList();
	/**
	 * Feedback copy of an ER subtype relation's rectangle; stays null for any other relation.
	 */
	private BoxFigure subtypeRect = null;
	private SnapState snapper = new SnapState();

	/**
	 * Builds all feedback before the first drag event. The point starts at the press position, and
	 * label boxes are collected and drawn only when the relation is a BinaryRelationPresentation.
	 */
	@Override
	protected void prepareRelation() {
		point.x = startPoint.x;
		point.y = startPoint.y;
		presentation = (IBinaryRelationPresentation) diagramView.getEditor()
				.getTargetModel().getPresentation();
		// Must run before any drag, because mouseDragged reads both the polyline points and the
		// horizontal flag that this sets.
		initSegments();
		if (presentation instanceof BinaryRelationPresentation) {
			this.addBinaryRelationLabels();
			this.commitLabelBoxes();
		}
		if (presentation instanceof IERSubtypeRelationshipPresentation) {
			this.createSubtypeRect((IERSubtypeRelationshipPresentation) presentation);
		}
		snapper.setCanvas(canvas);
		snapper.collectTargets(diagramView, presentation);
	}

	/**
	 * A null or empty list adds nothing; each element is cast to ILabelPresentation.
	 */
	private void addLabels(List labels) {
		if (labels == null || labels.isEmpty()) {
			return;
		}
		for (Iterator itr = labels.iterator(); itr.hasNext();) {
			ILabelPresentation label = (ILabelPresentation) itr.next();
			this.addLabelBox(label);
		}
	}

	private void addLabelBox(ILabelPresentation label) {
		// A label whose text is empty gets no box, so hidden-but-empty labels leave no outline.
		if (!"".equals(label.getLabel())) {
			BoxFigure labelBox = this.createLabelBox(label);
			this.labelBoxes.add(labelBox);
		}
	}

	/**
	 * A connector with multiplicities hidden adds no multiplicity boxes; any other association
	 * adds both ends, still subject to the empty-text rule in addLabelBox.
	 */
	private void addAssociationLabels(IAssociationPresentation association) {
		if (association instanceof IConnectorPresentation) {
			if (!((IConnectorPresentation) association)
					.getMultiplicityVisibility()) {
				return;
			}
		}
		ILabelPresentation multiplicityA = association
				.getMultiplicityAPresentation();
		ILabelPresentation multiplicityB = association
				.getMultiplicityBPresentation();
		this.addLabelBox(multiplicityA);
		this.addLabelBox(multiplicityB);
	}

	/**
	 * The box sits at the label's moved location, not its base location, with the label's own
	 * width and height.
	 */
	private BoxFigure createLabelBox(ILabelPresentation label) {
		BoxFigure labelBox = new BoxFigure(label.getMovedLocation().x, label
				.getMovedLocation().y, label.getWidth(), label.getHeight());
		return labelBox;
	}

	/**
	 * Boxes are collected in this order: constraints, stereotypes, name, then by type either
	 * association multiplicities and roles, object-link roles, or the labels of a link's message
	 * clients. The instanceof chain means an association never also gets object-link or link
	 * handling.
	 */
	private void addBinaryRelationLabels() {
		BinaryRelationPresentation relation = (BinaryRelationPresentation) this.presentation;
		this.addConstraintLabels(relation);
		this.addStereotypeLabels(relation);
		this.addNameLabel(relation);
		if (relation instanceof IAssociationPresentation) {
			this.addAssociationLabels((IAssociationPresentation) relation);
			this.addRoleLabels((IAssociationPresentation) relation);
		} else if (relation instanceof IObjectLinkPresentation) {
			this.addObjectLinkRoles((IObjectLinkPresentation) relation);
		} else if (relation instanceof ILinkPresentation) {
			ILinkPresentation ilink = (ILinkPresentation) relation;
			// A link with a null or empty client list adds nothing beyond the common labels.
			if (ilink.getClients() == null || ilink.getClients().isEmpty()) {
				return;
			}
			for (Iterator iter = ilink.getClients().iterator(); iter.hasNext();) {
				Object object = iter.next();
				// Only message clients contribute; any other client object is skipped.
				if (object instanceof IMessageCLPresentation) {
					addMessageLabels((IMessageCLPresentation) object);
				}
			}
		}
	}

	private void addMessageLabels(IMessageCLPresentation message) {
		addArrowPolyline(message);
		addMessageNameLabel(message);
		addMessageStereotypes(message);
	}

	private void addArrowPolyline(IMessageCLPresentation message) {
		// The arrow goes straight onto the canvas rather than into labelBoxes, so clearLabelBoxes
		// does not remove it.
		LineShape arrow = new LineShape(message.getArrowPoints());
		arrow.setFillStyle((byte) 0);
		arrow.setLineStyle((byte) 3);
		arrow.setColorIndex(2);
		canvas.addFigure(arrow);
	}

	private void addMessageNameLabel(IMessageCLPresentation message) {
		ILabelPresentation name = message.getNamePresentation();
		if (name.getVisibility()) {
			this.addLabelBox(name);
		}
	}

	private void addMessageStereotypes(IMessageCLPresentation message) {
		if (message.isShowStereotype()) {
			this.addLabels(message.getStereotypePresentations());
		}
	}

	/**
	 * Nothing is added while constraints are hidden; associations also add the role constraints of
	 * both ends, indices 0 and 1.
	 */
	private void addConstraintLabels(IBinaryRelationPresentation relation) {
		if (relation.getConstraintVisibility()) {
			this.addLabels(relation.getConstraintPresentations());
			if (relation instanceof IAssociationPresentation) {
				List presentations1 = ((IAssociationPresentation) relation)
						.getRoleConstraintPresentations(0);
				List presentations2 = ((IAssociationPresentation) relation)
						.getRoleConstraintPresentations(1);
				this.addLabels(presentations1);
				this.addLabels(presentations2);
			}
		}
	}

	private void addRoleLabels(IAssociationPresentation association) {
		ILabelPresentation roleA = association.getRoleAPresentation();
		ILabelPresentation roleB = association.getRoleBPresentation();
		// Both role boxes or neither, depending on role-name visibility.
		if (association.getRoleNameVisibility()) {
			this.addLabelBox(roleA);
			this.addLabelBox(roleB);
		}

	}

	private void addObjectLinkRoles(IObjectLinkPresentation objectLink) {
		ILabelPresentation roleA = objectLink.getRoleAPresentation();
		ILabelPresentation roleB = objectLink.getRoleBPresentation();
		// Object-link roles have no visibility check here; only the empty-text rule can skip them.
		this.addLabelBox(roleA);
		this.addLabelBox(roleB);
	}

	private void addStereotypeLabels(IBinaryRelationPresentation relation) {
		if (relation.isShowStereotype()) {
			this.addLabels(relation.getStereotypePresentations());
		}
	}

	private void addNameLabel(IBinaryRelationPresentation relation) {
		// No box when the name is hidden, and none at all for an ER subtype relation.
		ILabelPresentation nameLabel = relation.getNamePresentation();
		if (nameLabel.getVisibility()) {
			// This local shadows the presentation field within this method.
			ILabelPresentation presentation = null;
			if (relation instanceof IERSubtypeRelationshipPresentation) {
				return;
			} else if (relation instanceof IConnectorPresentation) {
				// For a connector a temporary label is built at the name label's location and
				// movement, sized by measuring the connector's own label text in the name label's
				// font, so the box fits that text rather than the name label's stored size.
				IConnectorPresentation cp = (IConnectorPresentation) relation;
				presentation = new LabelPresentation();
				presentation.setLocation(nameLabel.getLocation());
				presentation.setLocalMovement(nameLabel.getLocalMovement());
				presentation.setHeight(TextMeasure.getStringHeight(nameLabel
						.getFont(), cp.getLabel()));
				presentation.setWidth(TextMeasure.getStringWidth(nameLabel.getFont(), cp
						.getLabel()));
				presentation.setLabel(cp.getLabel());
			} else {
				presentation = nameLabel;
			}
			this.addLabelBox(presentation);
		}
	}

	private void commitLabelBoxes() {
		// Each box is styled and added, then the painter's buffer is refreshed and flushed so the
		// boxes appear before the first drag.
		for (Iterator itr = this.labelBoxes.iterator(); itr.hasNext();) {
			BoxFigure labelBox = (BoxFigure) itr.next();
			if (labelBox != null) {
				labelBox.setLineStyle((byte) 3);
				labelBox.setFillStyle((byte) 0);
				labelBox.setColorIndex(2);
				this.canvas.addFigure(labelBox);
			}
		}
		painter.refreshBuffer();
		painter.flushBuffer();
	}

	@Override
	protected boolean canDragSegment(IBinaryRelationPresentation presentation) {
		return indexJ > 0
				&& indexJ != presentation.getAllPoints().length - 1;
	}

	/**
	 * The polyline is added empty, then filled with the bend window if indexJ is set, else the
	 * segment window if indexI is set. The flag is computed last because it reads the filled
	 * points.
	 */
	protected void initSegments() {
		segmentPolyline = new LineShape();
		segmentPolyline.setLineStyle((byte) 3);
		canvas.addFigure(segmentPolyline);
		if (indexJ != -1) {
			buildSegmentPointsAtJ();
		} else if (indexI != -1) {
			buildSegmentPoints();
		}
		updateHorizontalFlag();
		
	}

	/**
	 * The feedback box copies the relation rectangle's location, width and height so it can be
	 * moved during the drag without touching the model.
	 */
	private void createSubtypeRect(IERSubtypeRelationshipPresentation
			subtypeRelation) {
		subtypeRect = new BoxFigure();
		subtypeRect.setLineStyle((byte) 3);
		canvas.addFigure(subtypeRect);
		subtypeRect.setLocation(subtypeRelation.getRect().getLocation());
		subtypeRect.setWidth(subtypeRelation.getRect().getWidth());
		subtypeRect.setHeight(subtypeRelation.getRect().getHeight());
	}

	private void updateHorizontalFlag() {
		// For a segment window points 1 and 2 are the segment's own ends; for a bend window they
		// are the point before indexJ and indexJ itself. At least three points are needed, so one
		// of the build methods must have run first.
		Pnt2d[] points = segmentPolyline.getPoints();
		if (PresentationUtil.isVertical(points[1], points[2])) {
			this.horizontal = false;
		} else {
			this.horizontal = true;
		}
	}

	/**
	 * Window of four new Pnt2d objects: the point before the segment, its two ends and the point
	 * after. At an end of the line the missing neighbour is that end repeated. With four points,
	 * indexI 0 gives p0,p0,p1,p2 and indexI 2 gives p1,p2,p3,p3; indexI+1 must be a valid index.
	 */
	private void buildSegmentPoints() {
		Pnt2d[] allPoints = presentation.getAllPoints();
		Pnt2d[] segmentPoints = new Pnt2d[4];
		if (indexI - 1 < 0) {
			segmentPoints[0] = new Pnt2d(allPoints[0]);
		} else {
			segmentPoints[0] = new Pnt2d(allPoints[indexI - 1]);
		}
		segmentPoints[1] = new Pnt2d(allPoints[indexI]);
		segmentPoints[2] = new Pnt2d(allPoints[indexI + 1]);
		if (indexI + 2 > allPoints.length - 1) {
			segmentPoints[3] = new Pnt2d(allPoints[allPoints.length - 1]);
		} else {
			segmentPoints[3] = new Pnt2d(allPoints[indexI + 2]);
		}
		segmentPolyline.setPoints(segmentPoints);
	}

	/**
	 * Window of five new Pnt2d objects from indexJ-2 to indexJ+2, repeating the end point where a
	 * neighbour is missing. With four points, indexJ 1 gives p0,p0,p1,p2,p3 and indexJ 2 gives
	 * p0,p1,p2,p3,p3.
	 */
	private void buildSegmentPointsAtJ() {
		Pnt2d[] allPoints = presentation.getAllPoints();
		int noOfAllPoints = allPoints.length;
		Pnt2d[] segmentPoints = new Pnt2d[5];
		if (indexJ == 1) {
			segmentPoints[0] = new Pnt2d(allPoints[0]);
			segmentPoints[1] = new Pnt2d(allPoints[0]);
		} else {
			segmentPoints[0] = new Pnt2d(allPoints[indexJ - 2]);
			segmentPoints[1] = new Pnt2d(allPoints[indexJ - 1]);
		}
		segmentPoints[2] = new Pnt2d(allPoints[indexJ]);
		if (indexJ == noOfAllPoints - 2) {
			segmentPoints[3] = new Pnt2d(allPoints[indexJ + 1]);
			segmentPoints[4] = new Pnt2d(allPoints[indexJ + 1]);
		} else {
			segmentPoints[3] = new Pnt2d(allPoints[indexJ + 1]);
			segmentPoints[4] = new Pnt2d(allPoints[indexJ + 2]);
		}
		segmentPolyline.setPoints(segmentPoints);
	}

	/**
	 * Converts the mouse to model coordinates plus the grab offset, then reshapes the window. A
	 * bend moves in both axes; a segment moves only across its own direction. The drag buffer is
	 * refreshed and flushed at the end so the feedback follows the mouse.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if (!isDraggable(e))
			return;
		trackDrag(e);
		point.x = converter.toModelX(e.getX()) + offsetX;
		point.y = converter.toModelY(e.getY()) + offsetY;
		// Moving a bend keeps both attached segments square. When the segment into it is
		// horizontal, the previous point takes the new y and the next point takes the new x.
		// Otherwise the previous point takes x and the next point takes y.
		if (indexJ != -1) {
			Pnt2d[] points = segmentPolyline.getPoints();
			Pnt2d p = this.snapPoint(point, true, true);
			point.x = p.x;
			point.y = p.y;
			if (horizontal) {
				points[1].y = point.y;
				points[2].x = point.x;
				points[2].y = point.y;
				points[3].x = point.x;
				if (this.presentation instanceof IERSubtypeRelationshipPresentation) {
					IERSubtypeRelationshipPresentation 
						subtypeRelation = (IERSubtypeRelationshipPresentation) 
							this.presentation;
					double x = subtypeRelation.getRect().getCenterX();
					double y = subtypeRelation.getRect().getCenterY();
					// subtypeJ is the line point nearest the rectangle's center. When that is the
					// dragged bend, the box is re-centred on the new x: width 40 at x 200 puts its
					// left edge at 180, and y is unchanged.
					int subtypeJ = SegmentLocator.findNearestPointIndex(
							new Pnt2d(x, y), subtypeRelation.getAllPoints());
					if (indexJ == subtypeJ) {
						double width = subtypeRelation.getRect().getWidth();
						subtypeRect.moveTo(point.x - width / 2,
							subtypeRect.getY());
					}
				}
			} else {
				points[1].x = point.x;
				points[2].x = point.x;
				points[2].y = point.y;
				points[3].y = point.y;
				if (this.presentation instanceof IERSubtypeRelationshipPresentation) {
					IERSubtypeRelationshipPresentation 
						subtypeRelation = (IERSubtypeRelationshipPresentation) 
								this.presentation;
					double x = subtypeRelation.getRect().getCenterX();
					double y = subtypeRelation.getRect().getCenterY();
					int subtypeJ = SegmentLocator.findNearestPointIndex(
							new Pnt2d(x, y), subtypeRelation.getAllPoints());
					// In the vertical case the box follows when the point before the bend is the
					// one nearest the rectangle's center.
					if (indexJ - 1 == subtypeJ) {
						double width = subtypeRelation.getRect().getWidth();
						subtypeRect.moveTo(points[1].x - width / 2,
								subtypeRect.getY());
					}
				}
			}
			this.segmentPolyline.setPoints(points);
		}
		if (indexI != -1) {
			Pnt2d[] points = segmentPolyline.getPoints();
			// A horizontal segment snaps only in y and a vertical one only in x, since the other
			// coordinate does not move.
			Pnt2d p = this.snapPoint(point, !horizontal, horizontal);
			point.x = p.x;
			point.y = p.y;
			if (horizontal) {
				// Within 4 units of a neighbour's y the segment lines up with that neighbour
				// exactly, and style 4 marks the alignment. For example, neighbour y 100 and mouse
				// y 102.5 put both segment ends at 100. Otherwise style 3 and the mouse y are
				// used.
				if (Math.abs(points[0].y - point.y) < 4) {
					this.segmentPolyline.setLineStyle((byte) 4);
					points[1].y = points[0].y;
					points[2].y = points[0].y;
				} else if (Math.abs((points[3].y - point.y)) < 4) {
					this.segmentPolyline.setLineStyle((byte) 4);
					points[1].y = points[3].y;
					points[2].y = points[3].y;
				} else {
					this.segmentPolyline.setLineStyle((byte) 3);
					points[1].y = point.y;
					points[2].y = point.y;
				}
				if (this.presentation instanceof IERSubtypeRelationshipPresentation) {
					IERSubtypeRelationshipPresentation 
						subtypeRelation = (IERSubtypeRelationshipPresentation) 
							this.presentation;
					double x = subtypeRelation.getRect().getCenterX();
					double y = subtypeRelation.getRect().getCenterY();
					int subtypeJ = SegmentLocator.findNearestPointIndex(
							new Pnt2d(x, y), subtypeRelation.getAllPoints());
					double top = subtypeRelation.getRect().getLocation().y;
					double bottom = subtypeRelation.getRect().getLocation().y +
						subtypeRelation.getRect().getHeight();
					// A segment ending at the point nearest the rectangle cannot have a y greater
					// than the rectangle's top, and one starting just after that point cannot have
					// a y less than its bottom. For example, top 100 and a segment at y 130 is
					// pulled to 100.
					if ((indexI + 1) == subtypeJ) {
						if (points[1].y > top && points[2].y > top) {
							points[1].y = top;
							points[2].y = top;
						}
					}
					if ((subtypeJ + 1) == indexI) {
						if (points[1].y < bottom && points[2].y < bottom) {
							points[1].y = bottom;
							points[2].y = bottom;
						}
					}
				}
			} else {
				// Same 4-unit alignment rule applied to x; for a subtype relation the box's line
				// style follows the segment's.
				if (Math.abs(points[0].x - point.x) < 4) {
					this.segmentPolyline.setLineStyle((byte) 4);
					if (this.presentation instanceof IERSubtypeRelationshipPresentation) {
						this.subtypeRect.setLineStyle((byte)4);
					}
					points[1].x = points[0].x;
					points[2].x = points[0].x;
				} else if (Math.abs((points[3].x - point.x)) < 4) {
					this.segmentPolyline.setLineStyle((byte) 4);
					if (this.presentation instanceof IERSubtypeRelationshipPresentation) {
						this.subtypeRect.setLineStyle((byte)4);
					}
					points[1].x = points[3].x;
					points[2].x = points[3].x;
				} else {
					this.segmentPolyline.setLineStyle((byte) 3);
					if (this.presentation instanceof IERSubtypeRelationshipPresentation) {
						this.subtypeRect.setLineStyle((byte)3);
					}
					points[1].x = point.x;
					points[2].x = point.x;
				}
				if (this.presentation instanceof IERSubtypeRelationshipPresentation) {
					IERSubtypeRelationshipPresentation 
						subtypeRelation = (IERSubtypeRelationshipPresentation) 
							this.presentation;

					double x = subtypeRelation.getRect().getCenterX();
					double y = subtypeRelation.getRect().getCenterY();
					int subtypeJ = SegmentLocator.findNearestPointIndex(new Pnt2d(x, y),
						subtypeRelation.getAllPoints());
					// When the segment starts at the point nearest the rectangle's center, the box
					// is re-centred on the segment's x.
					if (indexI == subtypeJ) {
						double width = subtypeRelation.getRect().getWidth();
						subtypeRect.moveTo(points[1].x - width / 2, 
								subtypeRect.getY());
					}
				}
			}
			this.segmentPolyline.setPoints(points);
		}
		painter.refreshDragBuffer();
		painter.flushDragBuffer();
		e.consume();
	}

	private Pnt2d snapPoint(Pnt2d p, boolean x, boolean y) {
		// Works on a clone of p and clears the previous snap first, so only the axes snapped this
		// time stay marked. Each enabled axis that the snapper reports as snapping is shifted by
		// its snap offset.
		Pnt2d point = (Pnt2d) p.clone();
		snapper.clearSnap();
		if (x && snapper.snapsX(point.x)) {
			point.x += snapper.getSnapOffset();
			snapper.markSnappedX();
		}
		if (y && snapper.snapsY(point.y)) {
			point.y += snapper.getSnapOffset();
			snapper.markSnappedY();
		}
		return point;
	}
	
	// 5. mouseReleased

	@Override
	public void mouseReleased(MouseEvent e) {
		// The release position is recomputed without snapping, but the command uses the polyline
		// as last dragged. An invalid subtype drop resets the feedback and fires nothing.
		if (!isDraggable(e)) {
			return;
		}

		point.x = converter.toModelX(e.getX()) + offsetX;
		point.y = converter.toModelY(e.getY()) + offsetY;
		if (presentation instanceof IERSubtypeRelationshipPresentation) {
			if (!isDropValid((IERSubtypeRelationshipPresentation)presentation)) {
				this.reset();
				return;
			}
		}
		ModRelationPntsCommand command = null;
		if (indexJ != -1) {
			command = buildCommandFromSegment(e);
		} else {
			command = buildCommandFromPoints(e);
		}
		fireCommand(new CommandEvent(e.getSource(), e.getID(), "ModRelationPnts", command, e
				.getModifiers()));
		reset();
		e.consume();
		snapper.finish();
	}

	private boolean isDropValid(
		IERSubtypeRelationshipPresentation 
		      subtypeRelation) {
		
		// Routes to the bend check when indexJ is set, otherwise to the segment check.
		if (indexJ != -1) {
			if (!isValidForJ(subtypeRelation)) {
				return false;
			}
		} else {
			if (!isValidForI(subtypeRelation)) {
				return false;
			}
		}
		return true;
	}

	private boolean isValidForJ(IERSubtypeRelationshipPresentation 
			                        subtypeRelation) {
		// Here subtypeJ is the segment nearest the rectangle's center. When the bend is on or near
		// that segment and its x lies within 5 units of the point two places away, the drop passes
		// only if the points on that side clear the rectangle: points after it need y not less
		// than bottom, and points before it need y not greater than top. Any case no test covers
		// is accepted.
		int subtypeJ = SegmentLocator.findNearestSegmentIndex(new Pnt2d(subtypeRelation.getRect()
			.getCenterX(), subtypeRelation.getRect().getCenterY()),
			subtypeRelation.getAllPoints());
		double top = subtypeRelation.getRect().getLocation().y;
		double bottom = subtypeRelation.getRect().getLocation().y +
			subtypeRelation.getRect().getHeight();
		Pnt2d[] points = 
			segmentPolyline.getPoints();
		if (indexJ == subtypeJ || indexJ == subtypeJ + 1) {
			// With fewer than two points before subtypeJ, only the side after it can be tested,
			// and only when index subtypeJ+3 exists. For example, bottom 150 passes points at y
			// 160 and 170 and fails a point at 140.
			if (subtypeJ - 2 < 0) {
				if (subtypeJ + 3 < subtypeRelation.getAllPoints().length) {
					if (Math.abs(points[2].x - subtypeRelation.getAllPoints()[subtypeJ + 2].x) <= 5) {
						if (bottom <= subtypeRelation.getAllPoints()[subtypeJ + 2].y &&
							bottom <= subtypeRelation.getAllPoints()[subtypeJ + 3].y) {
							return true;
						}else {
							return false;
						}
					}
				}
			} else {
				// Near the end of the line only the side before subtypeJ is tested; otherwise the
				// before side is tried first, then the after side.
				if (subtypeJ + 3 >= subtypeRelation.getAllPoints().length) {
					if (subtypeJ - 2 >= 0 && Math.abs(points[2].x - 
							subtypeRelation.getAllPoints()[subtypeJ - 2].x) <= 5) {
						if (top >= subtypeRelation.getAllPoints()[subtypeJ - 1].y &&
							top >= subtypeRelation.getAllPoints()[subtypeJ - 2].y) {
							return true;
						}else {
							return false;
						}
					}
				} else {
					if (Math.abs(points[2].x - subtypeRelation.getAllPoints()[subtypeJ - 2].x) <= 5) {
						if (top >= subtypeRelation.getAllPoints()[subtypeJ - 1].y &&
							top >= subtypeRelation.getAllPoints()[subtypeJ - 2].y) {
							return true;
						}else {
							return false;
						}
					} else if (Math.abs(points[2].x - subtypeRelation.getAllPoints()[subtypeJ + 2].x) <= 5) {
						if (bottom <= subtypeRelation.getAllPoints()[subtypeJ + 2].y &&
							bottom <= subtypeRelation.getAllPoints()[subtypeJ + 3].y) {
							return true;
						}else {
							return false;
						}
					}
				}
			}
		} else if (indexJ + 2 == subtypeJ) {
			if (Math.abs(points[2].x - subtypeRelation.getAllPoints()[subtypeJ].x) <= 5) {
				if (top >= subtypeRelation.getAllPoints()[indexJ].y &&
					top >= subtypeRelation.getAllPoints()[indexJ + 1].y) {
					return true;
				}else {
					return false;
				}
			}
		} else if (indexJ + 2 == subtypeJ + 1) {
			if (Math.abs(points[2].x - subtypeRelation.getAllPoints()[subtypeJ].x) <= 5) {
				if (top >= subtypeRelation.getAllPoints()[indexJ].y &&
					top >= subtypeRelation.getAllPoints()[indexJ - 1].y) {
					return true;
				}else {
					return false;
				}
			}
		} else if (subtypeJ + 2 == indexJ) {
			if (Math.abs(points[2].x - subtypeRelation.getAllPoints()[subtypeJ].x) <= 5) {
				if (bottom <= subtypeRelation.getAllPoints()[indexJ].y &&
					bottom <= subtypeRelation.getAllPoints()[indexJ + 1].y) {
					return true;
				}else {
					return false;
				}
			}
		} else if (subtypeJ + 3 == indexJ) {
			if (Math.abs(points[2].x - subtypeRelation.getAllPoints()[subtypeJ].x) <= 5) {
				if (bottom <= subtypeRelation.getAllPoints()[indexJ].y &&
					bottom <= subtypeRelation.getAllPoints()[indexJ - 1].y) {
					return true;
				}else {
					return false;
				}
			}
		}
		return true;
	}
	
	private boolean isValidForI(IERSubtypeRelationshipPresentation 
			                        subtypeRelation) {
		// Same pattern for a dragged segment, but points[1].x must equal the reference x exactly
		// rather than within 5 units. Only indexI equal to subtypeJ, two before it, or two after
		// it is tested.
		int subtypeJ = SegmentLocator.findNearestSegmentIndex(new Pnt2d(subtypeRelation.getRect()
			.getCenterX(), subtypeRelation.getRect().getCenterY()),
			subtypeRelation.getAllPoints());
		double top = subtypeRelation.getRect().getLocation().y;
		double bottom = subtypeRelation.getRect().getLocation().y +
			subtypeRelation.getRect().getHeight();
		Pnt2d[] points = segmentPolyline.getPoints();			
		if (indexI == subtypeJ) {
			if (subtypeJ - 2 < 0) {
				if (subtypeJ + 3 < subtypeRelation.getAllPoints().length) {
					if (points[1].x == subtypeRelation.getAllPoints()[subtypeJ + 2].x) {
						if (bottom <= subtypeRelation.getAllPoints()[subtypeJ + 2].y &&
							bottom <= subtypeRelation.getAllPoints()[subtypeJ + 3].y) {
							return true;
						}else {
							return false;
						}
					}
				}
			} else {
				if (subtypeJ + 3 >= subtypeRelation.getAllPoints().length) {
					if (subtypeJ - 2 >= 0 && 
							points[1].x == subtypeRelation.getAllPoints()[subtypeJ - 2].x) {
						if (top >= subtypeRelation.getAllPoints()[subtypeJ - 1].y &&
							top >= subtypeRelation.getAllPoints()[subtypeJ - 2].y) {
							return true;
						}else {
							return false;
						}
					}
				} else {
					if (points[1].x == subtypeRelation.getAllPoints()[subtypeJ - 2].x) {
						if (top >= subtypeRelation.getAllPoints()[subtypeJ - 1].y &&
							top >= subtypeRelation.getAllPoints()[subtypeJ - 2].y) {
							return true;
						}else {
							return false;
						}
					} else if (points[1].x == subtypeRelation.getAllPoints()[subtypeJ + 2].x) {
						if (bottom <= subtypeRelation.getAllPoints()[subtypeJ + 2].y &&
							bottom <= subtypeRelation.getAllPoints()[subtypeJ + 3].y) {
							return true;
						}else {
							return false;
						}
					}
				}
			}
		} else if (indexI + 2 == subtypeJ) {
			if (points[1].x == subtypeRelation.getAllPoints()[subtypeJ].x) {
				if (top >= subtypeRelation.getAllPoints()[indexI].y &&
					top >= subtypeRelation.getAllPoints()[indexI + 1].y) {
					return true;
				}else {
					return false;
				}
			}
		} else if (subtypeJ + 2 == indexI) {
			if (points[1].x == subtypeRelation.getAllPoints()[subtypeJ].x) {
				if (bottom <= subtypeRelation.getAllPoints()[indexI].y &&
					bottom <= subtypeRelation.getAllPoints()[indexI + 1].y) {
					return true;
				}else {
					return false;
				}
			}
		}
		return true;
	}

	private ModRelationPntsCommand buildCommandFromPoints(MouseEvent e) {
		Pnt2d[] newPoints = buildUpdatedPoints();
		ModRelationPntsCommand command = new ModRelationPntsCommand();
		command.setPresentation(presentation);
		command.setPoints(newPoints);
		// For a subtype relation the box's new location goes into the command; the model rectangle
		// is left as it is.
		if (this.subtypeRect != null) {
			command.setRectLocation(new Pnt2d(this.subtypeRect.getX(),
					this.subtypeRect.getY()));
		}
		Pnt2d[] segmentPoints = 
			segmentPolyline.getPoints();
		// The ends are resolved from the dragged segment's own two points.
		setCommandEnds(command, segmentPoints[1], segmentPoints[2]);
		return command;
	}

	/**
	 * Copies the model's point array, writes the dragged points into the copy, and returns the
	 * result of PresentationUtil.adjustPoints. The indexJ branch writes window points 1 to 3 over
	 * the bend and its neighbours.
	 */
	protected Pnt2d[] buildUpdatedPoints() {
		Pnt2d segmentPoints[] = 
			segmentPolyline.getPoints();
		Pnt2d points[] = presentation.getAllPoints();
		Pnt2d[] newPoints = new Pnt2d[points.length];
		for (int i = 0; i < points.length; ++i) {
			newPoints[i] = points[i];
		}
		if (indexI >= 0) {
			newPoints[indexI] = segmentPoints[1];
			newPoints[indexI + 1] = segmentPoints[2];
			// A segment at an end of the line leaves that end where it was, joined by a bend.
			if (indexI + 1 == points.length - 1) {
				// For example, with four points and indexI 2 the moved segment ends at index 3,
				// and the original last point is appended as index 4.
				newPoints = append(newPoints, newPoints.length, points[points.length - 1]);
			}
			if (indexI == 0) {
				// indexI 0 puts the original first point in front and shifts the moved one to
				// index 1; a one-segment line gets both insertions.
				newPoints = append(newPoints, 0, points[0]);
			}
		} else if (indexJ > 0) {
			newPoints[indexJ - 1] = segmentPoints[1];
			newPoints[indexJ] = segmentPoints[2];
			newPoints[indexJ + 1] = segmentPoints[3];
		}
		return PresentationUtil.adjustPoints(presentation, newPoints);

	}

	private static Pnt2d[] append(Pnt2d[] points, int index, Pnt2d point) {
		// Returns a new array one longer with point inserted at index and later entries shifted
		// right: for [a,b,c], index 0 gives [p,a,b,c] and index 3 gives [a,b,c,p]. The index must
		// be from 0 to points.length.
		Pnt2d[] result = new Pnt2d[points.length + 1];
		System.arraycopy(points, 0, result, 0, index);
		result[index] = point;
		System.arraycopy(points, index, result, index + 1, points.length - index);
		return result;
	}

	private ModRelationPntsCommand buildCommandFromSegment(MouseEvent e) {
		Pnt2d segmentPoints[] = 
			segmentPolyline.getPoints();
		Pnt2d points[] = presentation.getAllPoints();
		Pnt2d[] newPoints = new Pnt2d[points.length];
		for (int i = 0; i < points.length; ++i) {
			newPoints[i] = points[i];
		}
		// Window points 1 to 3 replace the bend and its two neighbours in a copy of the model
		// points.
		newPoints[indexJ - 1] = segmentPoints[1];
		newPoints[indexJ] = segmentPoints[2];
		newPoints[indexJ + 1] = segmentPoints[3];
		Pnt2d[] finalPoints = PresentationUtil.adjustPoints(presentation,
				newPoints);
		// Unlike the segment path, the subtype rectangle's location is written straight onto the
		// model here, before the command is fired.
		if (this.presentation instanceof IERSubtypeRelationshipPresentation) {
			((IERSubtypeRelationshipPresentation)this.presentation).getRect()
				.setLocation(new Pnt2d(this.subtypeRect.getX(),
					this.subtypeRect.getY()));
		}
		ModRelationPntsCommand command = new ModRelationPntsCommand();
		command.setPresentation(presentation);
		command.setPoints(finalPoints);
		// The ends are resolved from the points on either side of the bend.
		setCommandEnds(command, segmentPoints[1], segmentPoints[3]);
		return command;
	}

	private void setCommandEnds(ModRelationPntsCommand command, Pnt2d from,
			Pnt2d to) {
		// Each end keeps the relation's current values unless the new first or last point lies
		// inside that end's rectangle. In that case the end becomes the point expressed relative
		// to the rectangle by PresentationUtil. Source and target presentations are passed through
		// unchanged.
		double fromX = presentation.getSourceEndX();
		double fromY = presentation.getSourceEndY();
		double toX = presentation.getTargetEndX();
		double toY = presentation.getTargetEndY();
		Rectangle2d fromRect = presentation.getSourceRect();
		if (fromRect.contains(from)) {
			fromX = PresentationUtil.toRelativeX(fromRect, from);
			fromY = PresentationUtil.toRelativeY(fromRect, from);
		}
		Rectangle2d toRect = presentation.getTargetRect();
		if (toRect.contains(to)) {
			toX = PresentationUtil.toRelativeX(toRect, to);
			toY = PresentationUtil.toRelativeY(toRect, to);
		}
		command.setSourceEnd(fromX, fromY);
		command.setSourcePresentation((IJomtPresentation) presentation.getSourcePresentation());
		command.setTargetEnd(toX, toY);
		command.setTargetPresentation((IJomtPresentation) presentation.getTargetPresentation());
	}

	// 6. util methods
	protected boolean isDraggable(MouseEvent evt) {
		// Refuses events when there is no view, no relation, or neither index is picked; since
		// reset nulls presentation, events that arrive after a release are ignored.
		if (diagramView == null || presentation == null
				|| (indexJ == -1 && indexI == -1))
			return false;
		return true;

	}

	private void clearLabelBoxes() {
		// Removes each box from the canvas and empties the list, so the next prepareRelation
		// starts with no boxes.
		for (Iterator itr = this.labelBoxes.iterator(); itr.hasNext();) {
			BoxFigure labelBox = (BoxFigure) itr.next();
			if (labelBox != null) {
				this.canvas.removeFigure(labelBox);
				labelBox = null;
			}
		}
		this.labelBoxes.clear();
	}

	@Override
	protected void reset() {
		canvas.clearFeedback();
		if (segmentPolyline != null) {
			canvas.removeFigure(segmentPolyline);
			segmentPolyline = null;
		}
		if (this.subtypeRect != null) {
			this.canvas.removeFigure(this.subtypeRect);
			this.subtypeRect = null;
		}
		this.clearLabelBoxes();
		presentation = null;
		super.reset();
	}

}
