/*
 * Shows a hall floor-plan bitmap in a zoomable TouchImageView, with selected paths, routes, a
 * destination or theme paths chosen from query parameters of the fragment's uri. loadData reads
 * those parameters, looks up the hall in PublicDbDao, decodes the map image with falling
 * resolution on out-of-memory, and configures mapView. showData then hands over map paths, north
 * angle and bitmap, refreshes the menu, and either publishes the hall's banner deep link with a
 * TimeoutHandler or clears it. Rotation mode is a persisted preference; while on, three motion
 * sensors feed OrientationSensor, whose callback pushes angles into mapView. createContentView
 * creates mapView and sensorManager, which loadData, showData and the sensor methods dereference.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.model.DeepLink;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.util.AppInitializer;
import de.teldatix.android.eyeguidecf.util.AppUris;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.android.eyeguidecf.util.OrientationListener;
import de.teldatix.android.eyeguidecf.util.OrientationSensor;
import de.teldatix.android.eyeguidecf.views.MapArea;
import de.teldatix.android.eyeguidecf.views.TouchImageView;

import java.io.File;
import java.io.InputStream;

import lombok.SneakyThrows;

public class HallPlanFragment extends BaseFragment implements OrientationListener {

	/**
	 * Null until bindMenu runs; updateMenuItems returns early while it is null.
	 */
	Menu menu;
	protected String hallId;
	/**
	 * True only when the parameter is exactly "1" or "true"; a missing or other value gives false.
	 */
	protected boolean followUser;
	private TouchImageView mapView;
	/**
	 * The same Paint object is given to mapView in createContentView, so the restyling in
	 * loadData's highlight branch changes what mapView draws with.
	 */
	private Paint pathPaint = new Paint();
	protected String selectedPathId;
	protected String themeId;
	private Bitmap mapBitmap;
	protected String destinationId;
	protected String routeType;
	protected String hallLevel;
    /**
     * Set in loadData when the location-stand parameter is non-empty; chooses between the two
     * selected-path branches.
     */
    boolean highlightRoute = false;
    private SensorManager sensorManager = null;
 
	/**
	 * Restored from the "mapRotateEnabled" preference and written back after every menu selection.
	 */
	private boolean rotateEnabled = false;
	/**
	 * Set in showData from the hall's north angle; without one the rotate menu item stays hidden.
	 */
	private boolean hasNorthAngle = false;
	private OrientationSensor orientationListener;
	private TextView azimuthView;
    /**
     * At most one pending handler is kept; cancelLocationTask runs before a new one is assigned.
     */
    TimeoutHandler locationTask;

	@Override
	protected boolean isMapScreen() {
		return true;
	}
	
	/**
	 * Called from bindMenu, onPrepareOptionsMenu, onStart, showData and after each menu selection,
	 * so the items follow the current hall level, north angle and rotation state.
	 */
	private void updateMenuItems() {
		if (menu == null)
			return;
		menu.findItem(R.id.default_menu_location).setVisible(true);

		MenuItem legendItem = menu
				.findItem(R.id.default_menu_map_show_legend);
		File legendDir = StorageManager.INSTANCE.webFile("legende.html");
		// The legend item shows only for hall level "-1" when legende.html exists in web storage.
		final boolean showPreseasonLegend = "-1"
				.equalsIgnoreCase(hallLevel) && legendDir != null
				&& legendDir.exists();
		legendItem.setVisible(showPreseasonLegend);

		MenuItem item = menu.findItem(R.id.default_menu_rotate_enable);
		// A missing config key defaults to TRUE, so 3D stays enabled unless configured off.
		Boolean isMap3DEnabled = (Boolean) EyeGuideCFApp.getInstance().getConfig()
				.getValue("map3DEnabled", Boolean.TRUE);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
				|| !isMap3DEnabled || !hasNorthAngle) {
			item.setVisible(false);
		} else {
			// Icon and title name the action a tap performs: disable while rotation is on, enable
			// while it is off.
			item.setIcon(rotateEnabled ? R.drawable.rotate_disable
					: R.drawable.rotate_enable);
			item.setTitle(rotateEnabled ? R.string.menu_rotate_disable
					: R.string.menu_rotate_enable);
			item.setVisible(true);
		}
	}

	private void cancelLocationTask() {
		// Nulling the field makes a second call do nothing.
		if(locationTask!=null) locationTask.cancel();
		locationTask =null;
	}
	
	/**
	 * Turning on registers accelerometer, gyroscope and magnetic sensors at the fastest rate, then
	 * starts the listener; turning off unregisters every sensor of that listener in one call and
	 * stops it.
	 */
	private void updateRotationSensors() {
		mapView.setRotateEnabled(rotateEnabled);
		if (rotateEnabled) {
			Logger.logInfo("rotation enabled");
			sensorManager.registerListener(
					orientationListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_FASTEST);
			sensorManager.registerListener(orientationListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
					SensorManager.SENSOR_DELAY_FASTEST);
			sensorManager.registerListener(orientationListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
					SensorManager.SENSOR_DELAY_FASTEST);
			orientationListener.start();
		} else {
			Logger.logInfo("rotation disabled");
			sensorManager.unregisterListener(orientationListener);
			orientationListener.stop();
		}
	}
	
	@Override
	public void onLeave() {
		if(menu!=null) {
			menu.findItem(R.id.default_menu_location).setVisible(false);
			menu.findItem(R.id.default_menu_map_show_legend).setVisible(false);
			menu.findItem(R.id.default_menu_rotate_enable).setVisible(false);
		}
		// Sensors are released whatever rotateEnabled is, so no orientation callbacks arrive once
		// the screen is left.
		sensorManager.unregisterListener(orientationListener);
		orientationListener.stop();
	}
	
	/**
	 * SneakyThrows lets the checked exceptions below propagate without a throws clause.
	 */
	@SneakyThrows
	@Override
	protected void loadData() {
        final Bundle arguments = getArguments();

		if (uri == null) {
			Logger.logInfo("preLoadData uri is null");
			// Falls back to the "uri" argument when no uri was set.
			uri = Uri.parse(arguments.getString("uri"));
		}

		if(uri != null) {
            Logger.logInfo("preLoadData uri " + uri);
            // Parameter names come from keys configured on the app instance, not literals.
            hallId = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamId);
            selectedPathId =  uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamStandId);
            themeId =  uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamThemeId);
            highlightRoute =  ! TextUtils.isEmpty(uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamLocationStand));
            this.routeType = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamToiletType);
            this.destinationId = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamMapElement);
            String followUserString = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamShowWcFinder);
            followUser = followUserString !=null &&(followUserString.equals("1") || followUserString.equals("true"));
        } else
            Logger.logInfo("preLoadData uri is still null");

		// A hall id in the arguments under the same key is used only when the uri gave none.
		if(TextUtils.isEmpty(hallId) && arguments != null)  hallId = arguments.getString(EyeGuideCFApp.getInstance().uriParamId);
        if(TextUtils.isEmpty(themeId)) {
        }
		
		// Without a hall id nothing can be looked up, so loading stops here.
		if(TextUtils.isEmpty(hallId)) throw new Exception("Hall ID not found. Unable to load map.");
		
		hallLevel = PublicDbDao.INSTANCE.getHallLevel(hallId);
		final String filename = PublicDbDao.INSTANCE
				.getHallImageName(hallId);
		String karte = PublicDbDao.INSTANCE.getHallMapName(hallId);
		// A failure loading these assets is only logged; the map image still loads.
		if (!TextUtils.isEmpty(karte)) {
			try {
				AppInitializer.getInstance().loadKartenAssets(karte);
			} catch (Exception e) {
				Logger.logException(e);
			}
		}

		int sampleSize = 0;

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inInputShareable = true;
		options.inSampleSize = 1;

		File file = null;
		InputStream ims = null;

		// For an image name "h1" this resolves "h1-1000.png".
		file = StorageManager.INSTANCE.mapFile(buildImageName(filename));
		System.gc();
		// A bounds-only decode returns no bitmap and just fills outHeight, the full-resolution
		// height used below.
		options.inJustDecodeBounds = true;
		mapBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int height = options.outHeight;

		options.inJustDecodeBounds = false;
		
		// On OutOfMemoryError it retries at sample size 2 and then 4, collecting garbage between
		// tries; if all three fail, mapBitmap is still null from the bounds decode and the check
		// below throws.
		try {
			mapBitmap = AppUtils.loadBitmap(file.getAbsoluteFile(), options);
		} catch (OutOfMemoryError e) {
			Logger.logInfo("Out of memory. Trying half resolution");
			System.gc();
			options.inSampleSize = 2;
			try {
				mapBitmap = AppUtils.loadBitmap(file.getAbsoluteFile(), options);
			} catch (OutOfMemoryError e1) {
				Logger.logInfo("Out of memory. Trying quarter resolution");
				System.gc();
				options.inSampleSize = 4;
				try {
					mapBitmap = AppUtils.loadBitmap(file.getAbsoluteFile(),
							options);
				} catch (OutOfMemoryError e11) {
					Logger.logInfo("Out of memory. Loading bitmap failed");
				}
			}
		}

		if (file == null && ims == null) {
			throw new Exception("Bitmap file could not be found");
		}

		if (mapBitmap == null) {
			throw new Exception("Bitmap is null");
		}
		// The factor the decode really used, e.g. full height 2000 decoded to 500 gives 4; mapView
		// receives it at the end of this method.
		sampleSize = Math.round((float) height / (float) mapBitmap.getHeight());
		Logger.logInfo("Free memory "+Runtime.getRuntime().freeMemory());

		// Only the first matching case applies: selected path, selected path with highlight
		// styling, destination with route type, or destination alone.
		if (!TextUtils.isEmpty(selectedPathId) && !highlightRoute) {
			mapView.setSelectedPaths(PublicDbDao.INSTANCE
					.getPaths(selectedPathId));
		}else if (!TextUtils.isEmpty(selectedPathId) && highlightRoute) {
				pathPaint.setColor(getResources().getColor(
						R.color.primary_color));
				pathPaint.setStyle(Paint.Style.STROKE);
				pathPaint.setStrokeWidth(5);
				pathPaint.setAntiAlias(true);
				mapView.setSelectedPaths(PublicDbDao.INSTANCE
						.getPaths(selectedPathId));
		}else if (!TextUtils.isEmpty(destinationId)&& !TextUtils.isEmpty(routeType)) {
            final String userLocation = EyeGuideCFApp.getInstance().getPreference("lastLocation");
            // The first path stored for the last saved location marks the user's position; with no
            // saved location none is set.
            if(!TextUtils.isEmpty(userLocation))
         	mapView.setLocation((MapArea) PublicDbDao.INSTANCE
						.getPaths(userLocation).get(0));

         // get(0) needs at least one destination path; an empty list throws
         // IndexOutOfBoundsException.
         mapView.setDestinationPath((MapArea) PublicDbDao.INSTANCE
					.getDestinationPaths(destinationId).get(0));
         
         // Types "17" and "18" add the "19" route paths to their own; "20" is shown alone; any
         // other type leaves the selection unchanged.
         if (routeType.equals("17")) {
            mapView.setSelectedPaths(PublicDbDao.INSTANCE
                  .getRoutePaths(hallId, "17"));
            
         	mapView.addSelectedPaths(PublicDbDao.INSTANCE
        					.getRoutePaths(hallId, "19"));
         }
         else if(routeType.equals("18")) {
         	mapView.setSelectedPaths(PublicDbDao.INSTANCE
					.getRoutePaths(hallId, "18"));
         	mapView.addSelectedPaths(PublicDbDao.INSTANCE
					.getRoutePaths(hallId, "19"));
         }
         else if(routeType.equals("20"))
         		mapView.setSelectedPaths(PublicDbDao.INSTANCE
											.getRoutePaths(hallId, "20"));
		}else if (!TextUtils.isEmpty(destinationId)) {
	         mapView.showDestination((MapArea) PublicDbDao.INSTANCE
						.getDestinationPaths(destinationId).get(0));
        }
         
		// Runs after the chain above and calls setSelectedPaths again, so theme paths take effect
		// last when no route type was given.
		if (! TextUtils.isEmpty(themeId) && TextUtils.isEmpty(routeType)) {
			Logger.logInfo("set paths for hallId "+hallId+" and themeId "+themeId);
		    mapView.setSelectedPaths(PublicDbDao.INSTANCE
					.getThemePaths(hallId, themeId));
			mapView.setThemeId(themeId);
		}

		mapView.setSampleSize(sampleSize);
	}

	@Override
	protected void showData() {
		mapView.setMapPaths(PublicDbDao.INSTANCE
				.getMapPaths(hallId));

		// A null angle means no north angle for this hall, which hides the rotate item.
		Float northAngle = PublicDbDao.INSTANCE.getNorthAngle(hallId);
		hasNorthAngle = northAngle != null;

		mapView.setNorthAngle(northAngle, navigator.getRotation());
		mapView.setImageBitmap(mapBitmap);
		mapView.setMaxZoom(4f);
		mapView.invalidate();
		updateMenuItems();

        // A banner id that is non-empty and not "-1" replaces any pending task with a new deep
        // link and TimeoutHandler; otherwise the task is cancelled and the navigator told the link
        // is cleared. With a null navigator neither happens.
        if(!TextUtils.isEmpty(hallId)){
            String bannerId =PublicDbDao.INSTANCE.getBannerId(hallId);
            if(navigator !=null) {
                if(!TextUtils.isEmpty(bannerId)&& !bannerId.equals("-1")) {
                    String bannerUri = PublicDbDao.INSTANCE.getBannerUri(hallId);
                    cancelLocationTask();
                    deepLink =new DeepLink(bannerId, bannerUri,deepLinkParam);
                    navigator.onDeepLink(deepLink);
                    locationTask =new TimeoutHandler( this,deepLink, HallPlanFragment.this);
                }
                else
                {
                    cancelLocationTask();
                    deepLink =null; navigator.onDeepLinkCleared(null);
                }
            }
        }

	}

	/**
	 * build the name of the bitmap
	 */
	private String buildImageName(String filename) {
		// Appends the fixed suffix "-1000" and the png extension to the stored name.
		return new StringBuilder(filename).append("-")
				.append("1000").append('.')
				.append("png").toString();
	}

	@Override
	public void bindMenu(final Menu menu) {
		// Keeps the menu so later updates can change its items.
		this.menu = menu;
		updateMenuItems();
	}

	/**
	 * Only the third array is used: its three radian values become degrees, e.g. π/2 gives 90, and
	 * go to mapView as azimuth, pitch and roll.
	 */
	@Override
	public void onOrientationChanged(final float inclination[],
			final float rotation[], final float gravity[]) {
		double azimuth = gravity[0] * 180 / Math.PI;
		double pitch = gravity[1] * 180 / Math.PI;
		double roll = gravity[2] * 180 / Math.PI;
		mapView.setAzimuth(azimuth);
		mapView.setPitch(pitch);
		mapView.setRoll(roll);
	}

	@Override
	protected boolean usesOptionsMenu() {
		return true;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		final View rootView = inflater.inflate(R.layout.fragment_hall_plan,
				container, false);

		// mapView must exist before loadData, showData or updateRotationSensors run, as all of
		// them dereference it.
		mapView = (TouchImageView) rootView.findViewById(R.id.touch_view);
		azimuthView =  (TextView) rootView.findViewById(R.id.azimuth_view);

		sensorManager = (SensorManager) getHostActivity()
				.getSystemService(Context.SENSOR_SERVICE);

		// the orientation sensor
		orientationListener = new OrientationSensor(this);

		// Sensors are registered right away when the saved preference is on.
		rotateEnabled = EyeGuideCFApp.getInstance().getPreferences().getBoolean("mapRotateEnabled",false);
		updateRotationSensors();

		pathPaint.setColor(getResources().getColor(R.color.primary_color));
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeWidth(5);
		pathPaint.setAlpha(255);
		pathPaint.setAntiAlias(true);

		mapView.setPathPaint(pathPaint);

		// mapView reports its events to the navigator.
		mapView.setListener(navigator);

		// Restores base-class saved state before controller infos load.
		restoreState(savedState);

		loadControllerInfos();

        if (! TextUtils.isEmpty(themeId) && ! TextUtils.isEmpty(hallId) ) {
			Logger.logInfo("show hallId "+hallId+" themeId "+themeId);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		updateMenuItems();
	}

	/**
	 * Any selection re-applies the sensor state, saves the rotation preference and refreshes the
	 * menu, even for items this method ignores; returning false reports the item as not consumed.
	 */
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		final int id = item.getItemId();

		if (id == R.id.default_menu_location) {
			// Action for location menu item
			getHostActivity().showDialog(15);
		}

        if(id == R.id.default_menu_rotate_enable) {
			this.rotateEnabled = !rotateEnabled;
		}
		
		if(id == R.id.default_menu_map_show_legend) {
			// Opens the legend page through a file uri built from its storage path.
			navigator.startFragment(AppUris.pageUri("file://"+StorageManager.INSTANCE.findPath("legende.html")), false);
		}
		
        updateRotationSensors();

		// commit writes synchronously, so the preference is on disk before the menu refresh.
		EyeGuideCFApp.getInstance().getPreferences().edit().putBoolean("mapRotateEnabled", rotateEnabled).commit();

		updateMenuItems();

		return false;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		updateMenuItems();
	}

	@Override
	public void onStop() {
		// The timeout handler is cancelled before the base class stops.
		cancelLocationTask();
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelled again here for the case where the view is destroyed without a prior onStop.
		cancelLocationTask();
	}

}
