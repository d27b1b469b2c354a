/*
 * Supplies launcher activity icons from a bundled icon pack and falls back to the inherited
 * provider behaviour when the pack has no match. generateActivityIcon looks up a
 * "package/activity" key in a map that is built lazily from the raw appfilter XML, where each
 * entry points to a drawable through an android.resource URI. On a match it either copies the
 * icon's bytes to a caller-given output URI or returns the resource URI itself. deleteIconUri
 * leaves resource icons alone and removes file-backed ones. clearDatabase drops the cached map so
 * the next lookup parses the XML again; the parse and the clear synchronize on the same instance.
 */
package com.pririrex.piptec.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pririrex.libs.app_db.providers.LauncherActivityProvider;
import com.pririrex.piptec.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implement this one to use default Icon Pack.
 *
 */
public class DefaultIconPackLauncherActivityProvider extends LauncherActivityProvider {

    /**
     * Class name, for debugging.
     */
    private static final String CLASSNAME = DefaultIconPackLauncherActivityProvider.class.getName();

    @NonNull
    @Override
    protected String getDatabaseFileName() {
        // A fixed package string joined with a fixed suffix, so every call returns the same
        // database name.
        return "com.example.murderedoutmidnight" + ".default-icon-pack-launcher-activities.sqlite";
    }

    /**
     * Reads the ContentValues keys package_name, activity_class_name and the optional output_uri;
     * null values or an empty package or class name return null.
     */
    @Override
    protected Uri generateActivityIcon(@NonNull final Uri launcherActivityUri,
                                       @Nullable final ContentValues values) {
        // Get package name, and activity class name
        Uri outputUri = null;
        if (values != null) {
            String packageName = values.getAsString("package_name");
            if (!TextUtils.isEmpty(packageName)) {
                String activityClassName = values.getAsString("activity_class_name");
                if (!TextUtils.isEmpty(activityClassName)) {
                    String outputUriStr = values.getAsString("output_uri");
                    Uri writeToUri = !TextUtils.isEmpty(outputUriStr) ? Uri.parse(outputUriStr) : null;

                    // Check from our icon pack.
                    String component = packageName + "/" + activityClassName;
                    // The key has the same form as the appfilter component once its wrapper is
                    // stripped, for example "com.a/com.a.Main".
                    Uri launcherActivityIconUri = checkToLoadMapAppsIcons().get(component);
                    if (launcherActivityIconUri == null) {
                        // Try the default method.
                        launcherActivityIconUri = super.generateActivityIcon(launcherActivityUri, values);
                        // A file-scheme icon from the inherited provider is re-exposed as a
                        // LauncherIconFileProvider shareable URI built from that file's path.
                        if ("file".equals(launcherActivityIconUri.getScheme()))
                            outputUri = LauncherIconFileProvider.getShareableUri(getContext(), LauncherIconFileProvider.class
                                    , new File(launcherActivityIconUri.getPath()));
                    } else if (writeToUri == null) {
                        // Nowhere to copy to, so return the icon pack's resource.
                        outputUri = launcherActivityIconUri;
                    } else {
                        //noinspection TryFinallyCanBeTryWithResources
                        try {
                            // The nested finally closes the output before the input, and the input
                            // is still closed if closing the output throws.
                            InputStream in = null;
                            OutputStream out = null;
                            boolean completed;
                            try {
                                in = getContext().getContentResolver().openInputStream(launcherActivityIconUri);
                                out = getContext().getContentResolver().openOutputStream(writeToUri);
                                byte[] buffer = new byte[1024 * 8];
                                int n;
                                // read returns -1 at end of input; an interrupt breaks out after
                                // the current chunk is written, leaving n non-negative so the copy
                                // counts as incomplete.
                                while ((n = in.read(buffer)) >= 0) {
                                    out.write(buffer, 0, n);
                                    if (Thread.currentThread().isInterrupted()) break;
                                }
                                // Reaching the end of input means the copy was not interrupted.
                                completed = n < 0;
                            } finally {
                                try {
                                    if (out != null) out.close();
                                } finally {
                                    if (in != null) in.close();
                                }
                            }
                            // A partial copy leaves outputUri null, and any exception caught below
                            // also ends with null.
                            if (completed) outputUri = writeToUri;   // If success, return this.
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }
        }

        return outputUri;
    }

    /**
     * Holds the parsed icon pack; stays null until the first lookup and is reset by clearDatabase.
     */
    private Map<String, Uri> mMapAppsIcons;

    /**
     * Synchronized so that concurrent first lookups parse the XML only once.
     */
    @NonNull
    private synchronized Map<String, Uri> checkToLoadMapAppsIcons() {
        if (mMapAppsIcons != null)
            return mMapAppsIcons;

        mMapAppsIcons = new HashMap<>();

        XmlPullParserFactory parserFactory;
        try {
            parserFactory = XmlPullParserFactory.newInstance();
        } catch (Throwable t) {
            t.printStackTrace();
            // The empty map stays cached, so no retry happens before clearDatabase, and every
            // lookup falls back to the inherited icon.
            return mMapAppsIcons;
        }

        try {
            XmlPullParser xpp = parserFactory.newPullParser();
            InputStream in = getContext().getResources().openRawResource(R.raw.appfilter);
            try {
                xpp.setInput(in, null);
                // Only start tags are examined, whatever their tag name; any tag that carries a
                // component attribute can add an entry.
                for (int eventType = xpp.getEventType()
                     ; eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String component = xpp.getAttributeValue(null, "component");
                            if (component != null) component = component.trim();
                            if (!TextUtils.isEmpty(component)) {
                                // Strips a leading "ComponentInfo{" and a trailing "}", so
                                // "ComponentInfo{com.a/com.a.Main}" becomes "com.a/com.a.Main".
                                component = component.replaceAll("(^ComponentInfo\\{)|(\\}$)", "").trim();
                                if (!TextUtils.isEmpty(component)) {
                                    String drawable = xpp.getAttributeValue(null, "drawable");
                                    if (drawable != null) drawable = drawable.trim();
                                    if (!TextUtils.isEmpty(drawable))
                                        mMapAppsIcons.put(component, new Uri.Builder()
                                                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                                                .authority("com.example.murderedoutmidnight")
                                                .appendPath("drawable")
                                                .appendPath(drawable)
                                                .build());
                                }
                            }

                            break;
                    }
                }
            } finally {
                if (in != null) in.close();
            }
        } catch (Throwable t) {
            // A parse error partway through keeps the entries read so far.
            t.printStackTrace();
        }

        return mMapAppsIcons;
    }

    @Override
    protected Uri deleteIconUri(@NonNull final Uri launcherActivityUri, @Nullable ContentValues values) {
        Uri ret = null;
        if (values != null) {
            String iconUriStr = values.getAsString("icon_uri");
            if (!TextUtils.isEmpty(iconUriStr)) {
                Uri iconUri = Uri.parse(iconUriStr);
                ret = iconUri;
                String scheme = iconUri.getScheme();
                // Resource icons are part of the installed package, so they are returned unchanged
                // as still present.
                if (!ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                    File file = LauncherIconFileProvider.getFile(getContext()
                            , LauncherIconFileProvider.class, iconUri);
                    // A null file means LauncherIconFileProvider does not map this URI, so
                    // deletion is delegated; a failed delete leaves ret as the icon URI.
                    if (file != null) {
                        if (file.delete()) ret = null;
                    } else ret = super.deleteIconUri(launcherActivityUri, values);
                }
            }
        }

        return ret;
    }

    @Override
    protected synchronized void clearDatabase() {
        super.clearDatabase();
        // Clearing the cache after the database means the icon map is parsed again on the next
        // lookup.
        if (mMapAppsIcons != null) {
            mMapAppsIcons.clear();
            mMapAppsIcons = null;
        }
    }
}
