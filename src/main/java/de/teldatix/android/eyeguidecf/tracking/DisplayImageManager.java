/*
 * Picks banner, splash and nag images from stored files, and paces nag display with a main-thread
 * timer. A caller asks by index: the index becomes a zero-padded name prefix, and the screen or
 * banner width becomes an ordered list of breakpoints. findFile returns the first width in that
 * list that has a matching file. scheduleNag advances a nag counter and clears ready;
 * NagFlagSetter, posted with a delay on the main looper, sets ready again.
 */
package de.teldatix.android.eyeguidecf.tracking;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.StorageManager;

import java.io.File;
import java.util.Arrays;

public final class DisplayImageManager {
  
  /**
   * Ascending breakpoints. The getBreakpoints methods depend on this order and on 320 being the
   * smallest value.
   */
  private final static int[] SCREEN_WIDTHS = new int[] { 320, 480, 640, 768, 1024 };

  private long delayMillis;

  private static DisplayImageManager instance = null;

  private final Runnable enableRunnable = new NagFlagSetter(this);

  private Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Index of the current nag image; reset to 0 when the next index has no file.
   */
  private int count = 0;

  /**
   * Package-visible so that NagFlagSetter can set it. It is false from scheduleNag until the
   * posted runnable runs.
   */
  boolean ready = false;

  private DisplayImageManager() {}

  public static DisplayImageManager getInstance() {
    if (instance == null) {
      instance = new DisplayImageManager();
    }
    return instance;
  }

  // Returns the file for the first width that has a match; a gif wins over other formats.
  private File findFile(int[] screenWidths, String prefix) {
    File file = null;
    File gif = null;
    File image = null;
    File[] files = StorageManager.INSTANCE.listAds(prefix);
    // If no listing is available there is no candidate, so the caller gets null.
    if (files == null)
      return null;
    for (int screenWidth : screenWidths) {
      for (File f : files) {
        String fn = f.getName();
        // A name must start with the prefix plus the width, as in "nag_0002_640". When several
        // files match one width, the last one of each kind in the listing wins.
        if (!fn.startsWith(prefix + Integer.toString(screenWidth)))
          continue;
        if (!StorageManager.INSTANCE.getExtension(f).toLowerCase().equals("gif")) {
          image = f;
        } else {
          gif = f;
        }
      }
      if (gif != null) {
        file = gif;
        break;
      }
      if (image != null) {
        file = image;
        break;
      }
    }
    return file;
  }

  // Requested width first, then the smaller breakpoints descending, then the larger ones ascending.
  private int[] getBreakpointsDown(int needed) {
    if (needed < 320)
      throw new RuntimeException("Base width can't be less than ldpi");
    // Example: needed 800 stops k at index 3 (768), giving [800, 768, 640, 480, 320, 1024]. Needed
    // 768 first gives [768, 768, ...], and the duplicate head is dropped, leaving [768, 640, 480,
    // 320, 1024].
    int k;
    for (k = SCREEN_WIDTHS.length - 1; k >= 0; k--) {
      if (needed >= SCREEN_WIDTHS[k])
        break;
    }
    int[] temp = new int[SCREEN_WIDTHS.length + 1];
    temp[0] = needed;
    int t = 1;
    for (int l = k; l >= 0; l--) {
      temp[t] = SCREEN_WIDTHS[l];
      t++;
    }
    for (int l = k + 1; l < SCREEN_WIDTHS.length; l++) {
      temp[t] = SCREEN_WIDTHS[l];
      t++;
    }
    int[] result;
    if (temp[0] == temp[1]) {
      result = Arrays.copyOfRange(temp, 1, temp.length);
    } else {
      result = temp;
    }
    return result;
  }

  // Requested width first, then the larger breakpoints ascending, then the smaller ones descending.
  private int[] getBreakpointsUp(int needed) {
    if (needed < 320)
      throw new RuntimeException("Base width can't be less than ldpi");
    int k;
    // Example: needed 700 stops at index 3 (768), giving [700, 768, 1024, 640, 480, 320]. Needed
    // 1200 leaves k at 5, so only the smaller widths follow in descending order: [1200, 1024, 768,
    // 640, 480, 320].
    for (k = 0; k < SCREEN_WIDTHS.length; k++) {
      if (needed <= SCREEN_WIDTHS[k])
        break;
    }
    int[] temp = new int[SCREEN_WIDTHS.length + 1];
    temp[0] = needed;
    int t = 1;
    for (int l = k; l < SCREEN_WIDTHS.length; l++) {
      temp[t] = SCREEN_WIDTHS[l];
      t++;
    }
    for (int l = k - 1; l >= 0; l--) {
      temp[t] = SCREEN_WIDTHS[l];
      t++;
    }
    int[] result;
    if (temp[0] == temp[1]) {
      result = Arrays.copyOfRange(temp, 1, temp.length);
    } else {
      result = temp;
    }
    return result;
  }

  private Context getContext() {
    return de.teldatix.android.eyeguidecf.EyeGuideCFApp.getInstance().getApplicationContext();
  }

  /**
   * Pads to four digits and adds an underscore, so 7 becomes "0007_".
   */
  private String formatIndex(Integer index) {
    return String.format("%04d", index) + "_";
  }

  private DisplayMetrics getDisplayMetrics() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    WindowManager windowManager;
    windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    return displayMetrics;
  }

  private Configuration getConfiguration() {
    return getContext().getResources().getConfiguration();
  }

  /**
   * Landscape always uses 1024. In portrait, widths of 768 or more are capped at 768 and narrower
   * screens use their own width, so 720 gives 720 and 1080 gives 768. Any other orientation uses
   * the raw width. A width under 320 makes getBreakpointsDown throw.
   */
  private int getBannerWidth() {
    Configuration configuration = getConfiguration();
    int result = 768;
    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      result = 1024;
    } else {
      DisplayMetrics displayMetrics = getDisplayMetrics();
      if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT || displayMetrics.widthPixels < 768) {
        result = displayMetrics.widthPixels;
      }
    }
    return result;
  }

  private int getScreenWidth() {
    DisplayMetrics displayMetrics = getDisplayMetrics();
    return displayMetrics.widthPixels;
  }

  /**
   * Banners search downward from the banner width, so a smaller image is preferred over a larger
   * one. Splash and nag images search upward from the screen width.
   */
  public File getBannerFile(Integer index) {
    return findFile(getBreakpointsDown(getBannerWidth()), "banner_" + formatIndex(index));
  }

  public File getDefaultFile() {
    return null;
  }

  public File getSplashFile(Integer index) {
    return findFile(getBreakpointsUp(getScreenWidth()), "splash_" + formatIndex(index));
  }

  public File getNagFile(Integer index) {
    return findFile(getBreakpointsUp(getScreenWidth()), "nag_" + formatIndex(index));
  }

  /**
   * Advances to the next nag index. If that index has no file, the counter drops to 0, so the
   * following call starts again at 1. ready stays false until the posted runnable runs on the
   * main thread.
   */
  public void scheduleNag() {
    this.count++;
    this.ready = false;
    File nagFile = getNagFile(Integer.valueOf(count));
    if (nagFile == null || (!nagFile.exists())) {
      count = 0;
    }
    this.handler.postDelayed(enableRunnable, delayMillis);
  }
}
