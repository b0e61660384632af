/*
 * Looks up this app's resources by their string names at run time, so code can reach layouts,
 * views, strings and other resources without compiled R constants. One shared instance is built
 * from the first Context passed in and keeps that context and its package name. Every lookup asks
 * Resources.getIdentifier in that package and turns a missing name, which gives 0, into a logged
 * error and a RuntimeException. Most getters return the resource ID; getDimen and getString return
 * the resolved value instead.
 */
package com.dalrira.ar.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ResourceReflector {

    private static String TAG = "ResourceReflector";

    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * ignore their context argument.
     */
    private static ResourceReflector instance = null;

    private Context mContext;
    
    private String packageName;

    /**
     * Reads the package name from PackageManager for this context's own package; not finding it is
     * treated as fatal and rethrown unchecked, so getInstance never hands out an instance without
     * a package name.
     */
    private ResourceReflector(Context context) {
        this.mContext = context;
        try {
            android.content.pm.PackageInfo info = this.mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(), 0);
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            ArLog.e(ResourceReflector.TAG, "get package name failed!");
            throw new RuntimeException("get package name failed!");
        }
    }

    /**
     * Lazy creation with no locking: only the first call's context is used, even when later
     * callers pass another one.
     */
    public static ResourceReflector getInstance(Context context) {
        if (ResourceReflector.instance == null) {
            ResourceReflector.instance = new ResourceReflector(context);
        }
        return ResourceReflector.instance;
    }

    public int getAnimID(String anim_name) {
        int id = mContext.getResources().getIdentifier(anim_name, "anim", packageName);

        if (id == 0) {
            ArLog.e(ResourceReflector.TAG, "Error: anim " + anim_name + " not found!");
            throw new RuntimeException("Error: anim " + anim_name + " not found!");
        }
        return id;
    }

    public int getArrayID(String arrayid_name) {
        int id = mContext.getResources().getIdentifier(arrayid_name, "array", packageName);

        if (id == 0) {
            ArLog.e(ResourceReflector.TAG, "Error: array " + arrayid_name + " not found!");
            throw new RuntimeException("Error: array " + arrayid_name + " not found!");
        }
        return id;
    }

    public int getColorID(String color_name) {
        int id = mContext.getResources().getIdentifier(color_name, "color", packageName);

        if (id == 0) {
            ArLog.e(ResourceReflector.TAG, "Error: color "  + color_name + " not found!");
            throw new RuntimeException("Error: color " + color_name + " not found!");
        }
        return id;
    }

    /**
     * Returns the dimension converted to pixels for the current display, not its ID; the float
     * from getDimension is truncated by the cast, so 12.7 becomes 12.
     */
    public int getDimen(String dimen_name) {
        int id = mContext.getResources().getIdentifier(dimen_name, "dimen", packageName);

        if (id == 0) {
            ArLog.e(ResourceReflector.TAG, "Error: dimen " + dimen_name + " not found!");
            throw new RuntimeException("Error: dimen " + dimen_name + " not found!");
        }
        return (int)mContext.getResources().getDimension(id);
    }

    public int getDrawableID(String drawable_name) {
        int id = mContext.getResources().getIdentifier(drawable_name, "drawable", packageName);

        if (id == 0) {
            ArLog.e(ResourceReflector.TAG, "Error: drawbale " + drawable_name + " not found!");
            throw new RuntimeException("Error: drawbale " + drawable_name + " not found!");
        }
        return id;
    }

    public int getLayoutID(String layout_name) {
        int id = mContext.getResources().getIdentifier(layout_name, "layout", packageName);

        if (id == 0) {
            ArLog.e(ResourceReflector.TAG, "Error: layout " + layout_name + " not found!");
            throw new RuntimeException("Error: layout " + layout_name + " not found!");
        }
        return id;

    }

    /**
     * Resolves the ID first, then returns the text through the stored context rather than the ID.
     */
    public String getString(String string_name) {
        int id = mContext.getResources().getIdentifier(string_name, "string", packageName);
        if (id == 0) {
            ArLog.e(ResourceReflector.TAG, "Error: String " + string_name + " not found!");
            throw new RuntimeException("Error: String " + string_name + " not found!");
        }
        return mContext.getString(id);
    }

    public int getStyleID(String style_name) {
        int id = mContext.getResources().getIdentifier(style_name, "style", packageName);
        if (id == 0) {
            ArLog.e(ResourceReflector.TAG, "Error: style " + style_name + " not found!");
            throw new RuntimeException("Error: style " + style_name + " not found!");
        }
        return id;
    }

    /**
     * Searches the "id" type, so the name must be a view ID declared in a layout or ids resource,
     * ready for findViewById.
     */
    public int getViewID(String view_name) {
        int id = mContext.getResources().getIdentifier(view_name, "id", packageName);

        if (id == 0) {
        	ArLog.e(ResourceReflector.TAG, "Error: view " + view_name + " not found!");
            throw new RuntimeException("Error: view " + view_name + " not found!");
        }
        return id;
    }
}
