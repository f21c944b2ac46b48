/*
 * Draws one chat head as a round avatar with an optional count badge and moves it with Rebound
 * springs. The x and y springs write the view's translation and pass each update to the listener,
 * and a scale spring shrinks the head while it is pressed. A gesture runs down, then move, then up
 * or cancel. Down records the raw start point and the spring positions, a move beyond the slop
 * marks a drag, and release reports either a click or a finished drag with its fling velocity. The
 * listener must be set before any touch or spring movement, since each of these paths calls it
 * directly.
 */
package com.telmetia.android.chathead.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.flipkart.circularImageView.CircularDrawable;
import com.flipkart.circularImageView.notification.CircularNotificationDrawer;
import com.telmetia.android.chathead.logic.ChatHeadConfig;
import com.telmetia.android.chathead.logic.ChatHeadHolder;
import com.telmetia.android.chathead.utils.BitmapUtils;
import com.telmetia.android.chathead.utils.ChatHeadUtils;
import com.telmetia.android.chathead.utils.SpringSystemHelper;

@SuppressLint("ViewConstructor")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChatHeadAvatar extends AppCompatImageView implements
                                                       ChatHeadHolder.OnBadgeChangedListener {
	public enum State {
		FREE,
		CAPTURED
	}

	/**
	 * Close button attraction from the config, converted here from dp to pixels.
	 */
	public int closeButtonAttraction;
	//Keeps track of the initial down event x and y to determine drag events
	private float downX = -1f, downY = -1f;
	// Keeps track of the original translation of this view prior to touch
	// down
	// so that touch events can be calculated per finger motion since they are
	// all
	// relative to the parent view.
	private double downTranslationX, downTranslationY;
	private boolean isDragging;
	private float draggingVelocityX;
	private float draggingVelocityY;
	private VelocityTracker velocityTracker;
	private ChatHeadHolder chatHeadHolder;
	private OnChatHeadAvatarListener onChatHeadViewListener;
	private Spring scaleSpring;
	private Spring xPositionSpring;
	private Spring yPositionSpring;
	private DisplayMetrics displayMetrics;

	// used to calculate touch slop
	private int touchSlop = 15;
	/**
	 * Touch down and moveTo set this to FREE, and capture sets it to CAPTURED; it is null until
	 * one of these or setState runs.
	 */
	private State state;
	private CircularDrawable chatHeadDrawable;

	public ChatHeadAvatar(Context context, ChatHeadHolder chatHeadHolder) {
		super(context);

		this.chatHeadHolder = chatHeadHolder;
		// Registering here means each badge change rebuilds the drawable through onBadgeChanged.
		chatHeadHolder.setOnBadgeChangedListener(this);
		// Assigned before setupAvatar, because setBadge converts the badge size with these
		// metrics.
		displayMetrics = getResources()
			.getDisplayMetrics();

		setupAvatar();
		createLayoutParams();

		closeButtonAttraction = ChatHeadUtils.dpToPx(context, ChatHeadConfig.getInstance(context)
		                                                                    .getCloseButtonAttraction());

		setupSprings();
	}

	public float getDraggingVelocityX() {
		return draggingVelocityX;
	}

	public float getDraggingVelocityY() {
		return draggingVelocityY;
	}

	public boolean isDragging() {
		return isDragging;
	}

	public Spring getHorizontalSpring() {
		return xPositionSpring;
	}

	public Spring getVerticalSpring() {
		return yPositionSpring;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public void setOnChatHeadViewListener(
		OnChatHeadAvatarListener onChatHeadViewListener) {
		this.onChatHeadViewListener = onChatHeadViewListener;
	}

	private void createLayoutParams() {
		ChatHeadConfig chatHeadConfig = ChatHeadConfig.getInstance(getContext());

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(chatHeadConfig.getAvatarWidth(),
		                                                        chatHeadConfig.getAvatarHeight());
		lp.gravity = Gravity.TOP | Gravity.START;

		setLayoutParams(lp);
	}

	@Override
	public void onBadgeChanged(ChatHeadHolder chatHeadHolder, int badge) {
		setupAvatar();
	}

	private void setBadge(int badge) {
		// A badge of 0 removes the marker. Any other value, negative ones included, is shown as
		// its decimal text in an 11 by 14 dp marker with notification angle 45.
		if (badge == 0) {
			chatHeadDrawable.setNotificationDrawer(null);
		}
		else {
			float notificationWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11,
			                                                    displayMetrics);
			float notificationHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
			                                                     displayMetrics);

			CircularNotificationDrawer circularNotificationDrawer = new CircularNotificationDrawer()
				.setNotificationSize(notificationWidth, notificationHeight)
				.setNotificationText(String.valueOf(badge))
				.setNotificationAngle(45)
				.setNotificationColor(Color.WHITE,
				                      Color.RED);

			chatHeadDrawable.setNotificationDrawer(circularNotificationDrawer);
		}
	}

	private void setupAvatar() {
		// A new drawable is built on each call, so the bitmap and badge are always taken from the
		// holder's current chat head.
		chatHeadDrawable = new CircularDrawable();
		chatHeadDrawable.setBitmapOrTextOrIcon(BitmapUtils.drawableToBitmap(chatHeadHolder.getChatHead()
		                                                                                  .getAvatarDrawable()));

		setBadge(chatHeadHolder.getChatHead()
		                       .getBadge());

		setImageDrawable(chatHeadDrawable);
	}

	private void setupSprings() {
		SpringSystem springSystem = SpringSystemHelper.getInstance()
		                                              .getSpringSystem();

		// Both position springs come from the shared spring system. Each update writes the view's
		// translation first and then hands the spring to the listener through springUpdate.
		xPositionSpring = springSystem.createSpring();
		xPositionSpring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				ChatHeadAvatar.this.setTranslationX((float)spring.getCurrentValue());
				ChatHeadAvatar.this.springUpdate(spring);
			}
		});

		yPositionSpring = springSystem.createSpring();
		yPositionSpring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				ChatHeadAvatar.this.setTranslationY((float)spring.getCurrentValue());
				ChatHeadAvatar.this.springUpdate(spring);
			}
		});

		scaleSpring = springSystem.createSpring();
		scaleSpring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				double value = spring.getCurrentValue();

				ChatHeadAvatar.this.setScaleX((float)value);
				ChatHeadAvatar.this.setScaleY((float)value);
			}
		});

		// Starting the scale at 1 keeps the view at full size until a touch sets a new end value.
		scaleSpring.setCurrentValue(1);
	}

	public void springUpdate(Spring spring) {
		// Runs inside the position spring callbacks, so a listener must be set before either
		// position spring moves.
		onChatHeadViewListener.onSpringUpdate(chatHeadHolder, spring);
	}

	public void setSpringVelocity(float velocityX, float velocityY) {
		// A velocity of magnitude 1 or less is raised to exactly 1, keeping its sign, and zero
		// counts as positive. For example, 0.4 becomes 1, -0.3 becomes -1 and 0 becomes 1, while
		// 250 passes through unchanged.
		if (Math.abs(velocityX) <= 1) {
			velocityX = velocityX < 0 ? -1F : 1F;
		}
		if (Math.abs(velocityY) <= 1) {
			velocityY = velocityY < 0 ? -1F : 1F;
		}

		xPositionSpring.setVelocity(velocityX);
		yPositionSpring.setVelocity(velocityY);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		super.onTouchEvent(event);

		// Shifts the event's view-relative coordinates by the current translation. The handlers
		// themselves read the raw screen coordinates.
		event.offsetLocation(getTranslationX(), getTranslationY());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onTouchEventActionDown(event);
				break;
			case MotionEvent.ACTION_CANCEL:
			// Cancel is handled like a release, so a cancelled gesture that never passed the slop
			// is reported as a click.
			case MotionEvent.ACTION_UP:
				onTouchEventActionUp();
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchEventActionMove(event);
				break;
		}
		// Consuming every event keeps the rest of the gesture, its moves and its up, arriving at
		// this view.
		return true;
	}

	private void onTouchEventActionUp() {
		// Without a drag the press counts as a tap: the head springs back to full size, the
		// tracker is released and the listener gets onClick.
		if (!isDragging) {
			scaleSpring.setEndValue(1);
			velocityTracker.recycle();
			velocityTracker = null;
			onChatHeadViewListener.onClick(chatHeadHolder);
		}
		else {
			// The dragging config has zero tension, so neither spring pulls toward an end value.
			// Both springs are then handed to the listener in onDragFinished.
			xPositionSpring.setSpringConfig(SpringSystemHelper.dragging);
			yPositionSpring.setSpringConfig(SpringSystemHelper.dragging);

			isDragging = false;
			scaleSpring.setEndValue(1);

			// The velocities are read before the tracker is recycled. They come from the last
			// computeCurrentVelocity(1000) in the move handler, so they are in pixels per second.
			draggingVelocityX = velocityTracker.getXVelocity();
			draggingVelocityY = velocityTracker.getYVelocity();

			velocityTracker.recycle();
			velocityTracker = null;

			onChatHeadViewListener.onDragFinished(chatHeadHolder,
			                                      xPositionSpring, yPositionSpring);
		}
	}

	private void onTouchEventActionMove(MotionEvent event) {
		final float x = event.getRawX();
		final float y = event.getRawY();
		// Calculate the distance moved
		double dx = x - downX;
		double dy = y - downY;
		double distance = Math.hypot(dx, dy);
		velocityTracker.addMovement(event);

		if (distance > touchSlop) {
			// Once set, the flag stays true for the rest of the gesture even if the finger comes
			// back near the start; only the up handler clears it.
			isDragging = true;

			velocityTracker.computeCurrentVelocity(1000);
			// Reports raw screen coordinates, the same kind that moveTo expects.
			onChatHeadViewListener.onDragging(chatHeadHolder, x, y);
		}
	}

	public void moveTo(float x, float y) {
		// The target is the translation cached at touch down plus the finger's raw offset. With
		// downTranslationX = 100, downX = 300 and x = 350, the head goes to 150. Setting the
		// current value jumps the spring straight there, so the head tracks the finger directly.
		state = ChatHeadAvatar.State.FREE;

		xPositionSpring.setSpringConfig(SpringSystemHelper.dragging);
		yPositionSpring.setSpringConfig(SpringSystemHelper.dragging);
		xPositionSpring.setCurrentValue(downTranslationX + x - downX);
		yPositionSpring.setCurrentValue(downTranslationY + y - downY);
	}

	public void capture(Point centerPoint) {
		state = State.CAPTURED;

		// Subtracting half the measured size centres the view on the point. A 540 px centre and a
		// 120 px width give an end value of 480, and the stiffer notDragging config then pulls the
		// head there.
		int endValueX = centerPoint.x - getMeasuredWidth() / 2;
		int endValueY = centerPoint.y - getMeasuredHeight() / 2;

		xPositionSpring.setSpringConfig(SpringSystemHelper.notDragging);
		yPositionSpring.setSpringConfig(SpringSystemHelper.notDragging);
		xPositionSpring.setEndValue(endValueX);
		yPositionSpring.setEndValue(endValueY);
	}

	private void onTouchEventActionDown(@NonNull MotionEvent event) {
		// A new touch frees a captured head.
		state = ChatHeadAvatar.State.FREE;

		// Remember the initial position.
		downX = event.getRawX();
		downY = event.getRawY();

		xPositionSpring.setSpringConfig(SpringSystemHelper.notDragging);
		yPositionSpring.setSpringConfig(SpringSystemHelper.notDragging);
		// Cache the current translation amount.
		downTranslationX = xPositionSpring.getCurrentValue();
		downTranslationY = yPositionSpring.getCurrentValue();
		// Because we are spring-chasing the position of the Chat Head,
		// while the user is dragging we are not using a spring to
		// position. To prevent stale spring state
		// from interfering we just set its position to 'AtRest'
		xPositionSpring.setAtRest();
		yPositionSpring.setAtRest();
		// Pressing shrinks the head to 90%. Releasing springs it back to 1.
		scaleSpring.setEndValue(0.9f);

		// One tracker per gesture, recycled when the gesture ends.
		velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
	}

	public void removeListeners() {
		// Destroys all three springs and drops the listener, so spring updates stop driving this
		// view.
		xPositionSpring.destroy();
		yPositionSpring.destroy();
		scaleSpring.destroy();
		onChatHeadViewListener = null;
	}

	/**
	 * Callbacks to the avatar's owner; each one passes the ChatHeadHolder given to the
	 * constructor.
	 */
	public interface OnChatHeadAvatarListener {
		void onSpringUpdate(ChatHeadHolder chatHeadHolder, Spring spring);

		void onDragging(
			ChatHeadHolder chatHeadHolder, float x, float y);

		void onDragFinished(
			ChatHeadHolder chatHeadHolder, Spring xSpring, Spring ySpring);

		void onClick(ChatHeadHolder chatHeadHolder);
	}
}
