/*
 * Dialog with wheels for picking a hall and a stand from the public database; the category wheel
 * is created but set to GONE. The constructor fills the hall wheel and loads the stands of the
 * first hall. When the hall or category wheel stops scrolling, a request flag is set.
 * startPendingTask then starts one AsyncTask per call, preferring hall, then stand, then category.
 * Each task clears its own field and calls startPendingTask again when it ends, so requests made
 * while a task is busy run afterwards. onStop marks the dialog closed, cancels the tasks and
 * closes the cursors.
 */
package de.teldatix.android.eyeguidecf.views;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.activities.BaseActivity;
import de.teldatix.android.eyeguidecf.adapter.WheelItemAdapter;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.model.Exhibitor;
import de.teldatix.android.eyeguidecf.eular2015.R;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class LocationSelectionDialog extends AlertDialog implements OnWheelScrollListener
{
	WheelView hallWheel;
	WheelView categoryWheel;
	WheelView standWheel;

	WheelItemAdapter hallAdapter;
	WheelItemAdapter categoryAdapter;
	WheelItemAdapter standAdapter;
	private Context context;
	private View dialogView;

	/**
	 * Backs hallAdapter. Note the crossed naming: standCursor backs categoryAdapter and
	 * categoryCursor backs standAdapter.
	 */
	private Cursor hallCursor;
    Cursor categoryCursor;
    private Cursor standCursor;

    /**
     * Flag to determine if a task is (re)started.
     */
    private volatile boolean hallRequested;
    /**
     * Set by scroll callbacks and restore steps, and consumed inside the synchronized
     * startPendingTask.
     */
    volatile boolean categoryRequested;
    private volatile boolean standRequested;
    /**
     * Once set by onStop, startPendingTask does nothing until restoreLastLocation clears this
     * again.
     */
    private boolean closed = false;
    /**
     * True from restoreLastLocation until ItemSelectTask ends, or until cancelTasks resets it.
     */
    volatile boolean restoring;

	/**
	 * Non-null while that kind of task is running; each task nulls its own field in its finish and
	 * cancel callbacks.
	 */
	AsyncTask hallTask;
    AsyncTask categoryTask;
    AsyncTask standTask;
    Bundle extras;
    BaseActivity listener;


    /**
     * The saved stand that the tasks' onPreExecute steps scroll their wheels to while restoring.
     */
    Exhibitor lastLocation;


    public LocationSelectionDialog(Context context, Bundle extras, BaseActivity listener) {
		super(context);
		this.extras = extras;
        this.context = context;
        this.listener = listener;

        // The view is built here so that buildDialog can attach it later.
        populateWheels();
	}

    private void populateWheels()
    {
        this.dialogView = getLayoutInflater().inflate(R.layout.dialog_location_selection,
                null);

        hallWheel = (WheelView)dialogView.findViewById(R.id.hall);
        standWheel = (WheelView)dialogView.findViewById(R.id.stand);
        categoryWheel = (WheelView)dialogView.findViewById(R.id.cat);

        hallAdapter = new WheelItemAdapter(getContext(), "HALLE");
        standAdapter = new WheelItemAdapter(getContext(), "NAME");
        categoryAdapter = new WheelItemAdapter(getContext(), "NAME");

        categoryWheel.setVisibility(View.GONE);

        // Stays open for the dialog's lifetime and is closed in onStop.
        hallCursor = PublicDbDao.INSTANCE.getHalls();
        hallAdapter.setCursor(hallCursor);
        hallWheel.setViewAdapter(hallAdapter);
        standWheel.setViewAdapter(standAdapter);
        categoryWheel.setViewAdapter(categoryAdapter);


        hallWheel.addScrollingListener(this);
        categoryWheel.addScrollingListener(this);

        // Without halls neither stand cursor is queried and both stay null.
        if (hallAdapter.getItemsCount() > 0) {
            hallWheel.setCurrentItem(0);
            String hallstand = hallAdapter.getItemText(hallWheel.getCurrentItem());

            // The category adapter gets the same stands-by-hall query as the stand wheel, although
            // its wheel is not shown.
            standCursor = PublicDbDao.INSTANCE.getStandsByHall(hallstand);
            categoryAdapter.setCursor(standCursor);
            categoryWheel.invalidateWheel(true);
            if (categoryAdapter.getItemsCount() > 0) {
            }

            standAdapter.setCursor(null);

            if (!TextUtils.isEmpty("")) {
                categoryCursor = PublicDbDao.INSTANCE.getStandsByHallAndName(hallstand, "");
                standAdapter.setCursor(categoryCursor);
            }
            else {
                categoryCursor = PublicDbDao.INSTANCE.getStandsByHall(hallstand);
                standAdapter.setCursor(categoryCursor);
            }
             standWheel.invalidateWheel(true);
            // The first stand is selected only when the hall has any stands.
            if (standAdapter.getItemsCount() > 0) {
                standWheel.setCurrentItem(0);
            }
        }
    }

    /**
     * Reattaches adapters that onStop removed, so the wheels have adapters again when the dialog
     * is reused.
     */
    private void refreshAdapters() {
        if (hallWheel.getViewAdapter() == null && hallAdapter != null) {
            hallWheel.setViewAdapter(hallAdapter);
        }
        if (categoryWheel.getViewAdapter() == null && categoryAdapter != null) {
            categoryWheel.setViewAdapter(categoryAdapter);
        }
        if (standWheel.getViewAdapter() == null && standAdapter != null) {
            standWheel.setViewAdapter(standAdapter);
        }


    }

    /**
     * Uses cancel(false), so a running query is not interrupted; the task's onCancelled then runs.
     * Clearing every flag means those callbacks start nothing new through startPendingTask.
     * Returns true if any cancel call succeeded.
     */
    private boolean cancelTasks() {
        // every running task is asked to cancel, whatever the others returned
        boolean cancelled = false;
        if (hallTask != null) {
            cancelled = hallTask.cancel(false);
        }
        if (standTask != null) {
            cancelled = standTask.cancel(false) || cancelled;
        }
        if (categoryTask != null) {
            cancelled = categoryTask.cancel(false) || cancelled;
        }
        restoring = false;
        categoryRequested = false;
        standRequested = false;
        hallRequested = false;
        return cancelled;
    }


    /**
     * Example: the hall wheel stops twice in quick succession. The first stop starts a
     * HallLoadTask. The second finds it running and cancels it. The cancelled task's onCancelled
     * nulls hallTask and calls back here, where hallRequested is still set, so a fresh task loads
     * the latest hall.
     */
    final synchronized void startPendingTask()
    {
        if (closed) return;

        if (hallRequested) {
            if (hallTask != null) {
                hallTask.cancel(false);
            }
            else {
                // The flag is cleared before the task starts, so a request arriving during the run
                // counts as a new one.
                hallRequested = false;
                hallTask = new HallLoadTask(this);
                EyeGuideCFApp.getInstance().executeTask(hallTask, null);
            }
        }
        else if (standRequested) {
            if (standTask != null) {
                standTask.cancel(false);
            }
            else {
                standRequested = false;
                standTask = new StandLoadTask(this);
                EyeGuideCFApp.getInstance().executeTask(standTask, null);
            }
        }
        else if (categoryRequested) {
            if (categoryTask != null) {
                categoryTask.cancel(false);
            }
            else {
                categoryRequested = false;
                categoryTask = new ItemSelectTask(this);
                EyeGuideCFApp.getInstance().executeTask(categoryTask, null);
            }
        }
        else if (!closed) {
            // With nothing pending, all three wheels are redrawn.
            hallWheel.invalidateWheel(true);
            categoryWheel.invalidateWheel(true);
            standWheel.invalidateWheel(true);
        }


    }

	/**
	 * Call after the constructor. It attaches the inflated view, title and buttons, and returns
	 * this so it can be chained with show().
	 */
	public LocationSelectionDialog buildDialog()
	{
		setView(dialogView);
		setTitle(context.getString(R.string.stand_list_wheel_text) + ":");

		setButton(BUTTON_POSITIVE, "OK", new OkClickListener(this));
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.cancel_text), new CancelClickListener(this));

        return this;
	}

    /**
     * Joins with a space when both parts are non-empty: ("A","B") gives "A B", ("A","") gives "A",
     * and ("","B") gives "B".
     */
    String joinNames(final String stand, final String name) {
        String filter = stand;
        if (!TextUtils.isEmpty(filter)) {
            if (!TextUtils.isEmpty(name)) {
                filter = filter + " " + name;
            }
        } else {
            filter = name;
        }
        return filter;
    }


    @Override
    public void onScrollingStarted(final WheelView wheel)
    {

    }

    /**
     * Looks up the stand saved under the "lastLocation" preference. If the stand exists, this
     * starts the chain: HallLoadTask moves the hall wheel and loads its stands, then
     * ItemSelectTask selects the saved stand.
     */
    public void restoreLastLocation() {
        // Reopening undoes the closed flag that onStop set, so tasks can start again.
        closed = false;
        String lastLocationId = EyeGuideCFApp.getInstance().getPreference("lastLocation");
        refreshAdapters();
        if (!TextUtils.isEmpty(lastLocationId)) {
            lastLocation = PublicDbDao.INSTANCE.getStandById(lastLocationId);
            if (lastLocation != null) {
                restoring = true;
                hallRequested = true;
                startPendingTask();
            }
        }
    }

    @Override
    public void onScrollingFinished(WheelView wheel)  {
        if (wheel.equals(hallWheel)) {
            hallRequested = true;
            startPendingTask();
        }
        else if (wheel.equals(categoryWheel)) {
            standRequested = true;
            startPendingTask();
        }
    }


    @Override
    protected void onStop()
    {
        super.onStop();
        // Set before cancelTasks so that the cancelled tasks' calls to startPendingTask return at
        // once.
        closed = true;
        // The adapters are removed from the wheels before the cursors below are closed.
        this.hallWheel.setViewAdapter(null);
        this.standWheel.setViewAdapter(null);
        this.categoryWheel.setViewAdapter(null);
        cancelTasks();
        hallCursor.close();
        // Without halls the stand cursors were never queried.
        if (standCursor != null)
            standCursor.close();
        if (categoryCursor != null)
            categoryCursor.close();
        hallAdapter.setCursor(null);
        categoryAdapter.setCursor(null);
        standAdapter.setCursor(null);

    }



}
