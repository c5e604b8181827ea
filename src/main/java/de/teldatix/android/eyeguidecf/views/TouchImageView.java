/*
 * Keeps one Matrix as the pan and zoom state of the plan. Drags translate it, pinches scale it
 * within 1 to maxZoom, and showDestination centres it on a destination. onDraw rotates the canvas
 * about the view centre by getPlanRotation, draws the image, then applies the same matrix so the
 * overlays line up with the plan. Area rectangles are in full-plan coordinates and are divided by
 * sampleSize before drawing.
 */
package de.teldatix.android.eyeguidecf.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import de.teldatix.android.eyeguidecf.fragments.ActivityCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a hall plan that can be moved and zoomed, with its elements drawn on top: all stands as
 * outlines, the selected elements filled with the path paint, the user's location and a
 * destination. With rotation on, the plan turns so that north on the plan points north.
 */
public class TouchImageView extends ImageView {

	/**
	 * Shared by the image and the overlays; every change is followed by setImageMatrix so the two
	 * move together.
	 */
	private final Matrix matrix = new Matrix();
	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector scaleDetector;
	private List<MapArea> mapPaths = new ArrayList<MapArea>();
	private final List<MapArea> selectedPaths = new ArrayList<MapArea>();
	private MapArea location;
	private MapArea destination;
	private String themeId;
	private int sampleSize = 1;
	private float maxZoom = 4f;
	private float zoom = 1f;
	private float lastX;
	private float lastY;
	private boolean rotateEnabled;
	private float northAngle;
	private int displayRotation;
	private double azimuth;
	private double pitch;
	private double roll;
	private ActivityCallbacks listener;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(Color.GRAY);
		markerPaint.setColor(Color.rgb(67, 160, 71));
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the requested zoom to 1..maxZoom and turns it back into a step factor.
				// Example: at zoom 3 with maxZoom 4, a gesture of 1.5 asks for 4.5, which is
				// clamped to 4. The matrix therefore scales by 4/3 around the pinch focus.
				float factor = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor())) / zoom;
				zoom *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setMapPaths(List paths) {
		// Copies the list, so later changes to the caller's list don't show.
		mapPaths = new ArrayList<MapArea>(paths);
	}

	public void setSelectedPaths(List paths) {
		selectedPaths.clear();
		selectedPaths.addAll(paths);
	}

	public void addSelectedPaths(List paths) {
		selectedPaths.addAll(paths);
	}

	public List<MapArea> getSelectedPaths() {
		// Returns the live list that the setters fill, so changes made through it show on the next
		// draw.
		return selectedPaths;
	}

	public void setLocation(MapArea area) {
		location = area;
	}

	public void setDestinationPath(MapArea area) {
		destination = area;
	}

	/** Marks the destination and shows it in the middle of the view. */
	public void showDestination(MapArea area) {
		destination = area;
		// Posted to run on a later pass of the main queue. The destination is read only then, so a
		// change made before the runnable runs takes effect.
		post(new Runnable() {
			@Override
			public void run() {
				if (destination != null) {
					RectF target = scaled(destination.getBounds());
					// Maps the scaled rectangle into view coordinates, then shifts the plan by the
					// distance from that rectangle's centre to the view centre.
					matrix.mapRect(target);
					matrix.postTranslate(getWidth() / 2f - target.centerX(), getHeight() / 2f - target.centerY());
					setImageMatrix(matrix);
				}
			}
		});
	}

	public MapArea getDestination() {
		return destination;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	/** How much smaller the shown image is than the plan the coordinates refer to. */
	public void setSampleSize(int sampleSize) {
		// Values below 1 become 1, so scaled never divides by zero.
		this.sampleSize = Math.max(1, sampleSize);
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void setPathPaint(Paint paint) {
		pathPaint = paint;
	}

	public void setListener(ActivityCallbacks listener) {
		this.listener = listener;
	}

	public void setRotateEnabled(boolean enabled) {
		rotateEnabled = enabled;
		postInvalidate();
	}

	/** The angle of north on the plan, and the display's rotation. */
	public void setNorthAngle(Float angle, int rotation) {
		// A null angle counts as 0, and a negative rotation counts as 0. getPlanRotation treats
		// the rotation as quarter turns.
		northAngle = angle != null ? angle : 0f;
		displayRotation = Math.max(0, rotation);
	}

	public void setAzimuth(double azimuth) {
		this.azimuth = azimuth;
		if (rotateEnabled) {
			postInvalidate();
		}
	}

	public void setPitch(double pitch) {
		this.pitch = pitch;
	}

	public void setRoll(double roll) {
		this.roll = roll;
	}

	/** The angle the plan is turned by: none while rotation is off. */
	public float getPlanRotation() {
		// Example: north at 30, azimuth 10 and display rotation 1 give 30 - 10 - 90 = -70 degrees.
		return rotateEnabled ? (float) (northAngle - azimuth - displayRotation * 90) : 0f;
	}

	private RectF scaled(RectF bounds) {
		// Example: sample size 2 turns (100, 40, 300, 120) into (50, 20, 150, 60).
		return new RectF(bounds.left / sampleSize, bounds.top / sampleSize, bounds.right / sampleSize, bounds.bottom / sampleSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Rotating before super.onDraw turns the image and the overlays together; restore at the
		// end undoes the rotation and the matrix.
		canvas.rotate(getPlanRotation(), getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.concat(matrix);
		// Outlines are drawn first, then selections and the destination over them, with the
		// location marker on top.
		for (MapArea area : mapPaths) {
			canvas.drawRect(scaled(area.getBounds()), outlinePaint);
		}
		for (MapArea area : selectedPaths) {
			canvas.drawRect(scaled(area.getBounds()), pathPaint);
		}
		if (destination != null) {
			canvas.drawRect(scaled(destination.getBounds()), pathPaint);
		}
		if (location != null) {
			RectF bounds = scaled(location.getBounds());
			// The radius is a quarter of the area's width but at least 6, so an area 40 wide gets
			// 10.
			canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.max(6f, bounds.width() / 4), markerPaint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning is skipped during a pinch. The last point is still updated, so the plan
			// doesn't jump when the pinch ends.
			if (!scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		default:
			break;
		}
		invalidate();
		// Returning true keeps the rest of the gesture's events coming to this view.
		return true;
	}
}
