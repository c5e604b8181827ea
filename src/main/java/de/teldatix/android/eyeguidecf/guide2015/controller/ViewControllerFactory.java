/*
 * Maps a URI's host to a list controller: plain companies, products or talks, or one of three
 * theme-scoped variants. The theme variants read a persistent id from the URI and load the Theme
 * through a ThemeQuery. They throw when the id is missing or no theme matches. Host names and
 * parameter keys come from the application instance, and create either returns a new controller or
 * throws, never null.
 */
package de.teldatix.android.eyeguidecf.guide2015.controller;

import android.net.Uri;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.Company;
import de.teldatix.android.eyeguidecf.guide2015.products.Product;
import de.teldatix.android.eyeguidecf.guide2015.theme.Theme;
import de.teldatix.android.eyeguidecf.guide2015.theme.ThemeQuery;
import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;

/**
 * Factory-singleton for controllers
 */
public final class ViewControllerFactory {

    private ViewControllerFactory() {
    }

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ViewControllerFactory instance = null;

    /**
     * @return Gibt eine Instanz der Factory zurück, erstellt diese falls noch
     * nicht erfolgt
     */
    public static ViewControllerFactory getInstance() {
	return instance == null
		? (instance = new ViewControllerFactory())
		: instance;
    }

    private ViewController createThemeCompanyController(Uri uri,
	    ControllerCallback callback)
	    throws Exception {

	// A missing parameter gives null and an empty one an empty string; TextUtils.isEmpty rejects
	// both.
	String id = uri.getQueryParameter(
		EyeGuideCFApp.getInstance().uriParamPersistentId);
	if (TextUtils.isEmpty(id)) {
	    throw new Exception("Uri does not contain persistent id " + uri.toString());
	}

	// Themes are looked up for Company here, and for Product in createThemeProductController and
	// createThemeTalkController.
	ThemeQuery loader = new ThemeQuery(
		Company.class);
	// The lookup uses LoadMode.LIST; a null result becomes an exception rather than a controller
	// without a theme.
	Theme theme = (Theme) loader.findOne(LoadMode.LIST, id);

	if (theme == null) {
	    throw new Exception("Theme not found persistent id " + id);
	}

	return new ThemeCompanyController(theme, uri, callback);
    }

    /**
     * Same id and not-found checks as the company variant, with the query scoped to Product.
     */
    private ViewController createThemeProductController(Uri uri,
	    ControllerCallback callback)
	    throws Exception {

	String id = uri.getQueryParameter(
		EyeGuideCFApp.getInstance().uriParamPersistentId);
	if (TextUtils.isEmpty(id)) {
	    throw new Exception("Uri does not contain persistent id " + uri.toString());
	}

	ThemeQuery loader = new ThemeQuery(
		Product.class);
	Theme theme = (Theme) loader.findOne(LoadMode.LIST, id);

	if (theme == null) {
	    throw new Exception("Theme not found persistent id " + id);
	}

	return new ThemeProductController(theme, uri, callback);
    }

    /**
     * Reads the main-id key from the application, not the persistent-id key used by the theme
     * controllers.
     */
    private ViewController createCompanyController(Uri uri,
	    ControllerCallback callback) {
	String mainId = uri.getQueryParameter(
                EyeGuideCFApp
                .getInstance().mainIdKey);

	// A main exhibitor parameter selects MainIdCompanyController; without it the plain company search is used.
	// No lookup happens, so this path never throws.
	if (!TextUtils.isEmpty(mainId)) {
	    return new MainIdCompanyController(uri, callback);
	} else
	    return new CompanyController(uri, callback);
    }

    /**
     * Product and talk controllers need no lookup; they only receive the URI and callback.
     */
    private ViewController createProductController(Uri uri,
	    ControllerCallback callback) {

	return new ProductController(uri, callback);
    }

    private ViewController createTalkController(Uri uri,
	    ControllerCallback callback) {

	return new TalkController(uri, callback);
    }

    /**
     * Builds the talk variant from a theme found by the Product-scoped query, with the same id and
     * not-found checks.
     */
    private ViewController createThemeTalkController(Uri uri,
	    ControllerCallback callback)
            throws Exception {

	String id = uri.getQueryParameter(
		EyeGuideCFApp.getInstance().uriParamPersistentId);
	if (TextUtils.isEmpty(id)) {
	    throw new Exception("Uri does not contain persistent id " + uri.toString());
	}

	ThemeQuery loader = new ThemeQuery(
		Product.class);
	Theme theme = (Theme) loader.findOne(LoadMode.LIST, id);

	if (theme == null) {
	    throw new Exception("Theme not found persistent id " + id);
	}

	return new ThemeTalkController(theme, uri, callback);
    }

    /**
     * Erzeugt den passenden Controller für den Host der Uri
     *
     * @param uri      Uri, auf die die View linkt
     * @param callback Callback für die View
     * @return Eine Instanz einer Subklasse von ViewController
     * @throws Exception Controller kann nicht erzeugt werden
     */
    public ViewController create(Uri uri, ControllerCallback callback) throws Exception {
        // Each configured name is compared with equals, so matching is case-sensitive and a null
        // host matches no branch and ends in the exception.
        String host = uri.getHost();
	ViewController controller;

	if (EyeGuideCFApp.getInstance().uriHostThemesCompanies
		.equals(host)) {
	    controller = createThemeCompanyController(uri, callback);
	} else if (EyeGuideCFApp.getInstance().uriHostCompanies
		.equals(host)) {
	    controller = createCompanyController(uri, callback);
	} else if (EyeGuideCFApp.getInstance().uriHostProducts
		.equals(host)) {
	    controller = createProductController(uri, callback);
	} else if (EyeGuideCFApp.getInstance().uriHostThemesProducts
		.equals(host)) {
	    controller = createThemeProductController(uri, callback);
	} else if (EyeGuideCFApp.getInstance().uriHostTalks
		.equals(host)) {
	    controller = createTalkController(uri, callback);
	} else if (EyeGuideCFApp.getInstance().uriHostThemesTalks
		.equals(host)) {
	    controller = createThemeTalkController(uri, callback);
	} else {
	    throw new Exception("Couldn't create view controller for uri " + uri.toString());
	}

	return controller;
    }
}
