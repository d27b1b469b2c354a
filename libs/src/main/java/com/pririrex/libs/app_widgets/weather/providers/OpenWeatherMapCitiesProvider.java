/*
 * Serves a read-only SQLite city database that ships as a raw resource, copying it into the app's
 * database directory when the provider prepares its database, and answers nearest-city lookups
 * against it. findNearestCity encodes a coordinate as an integer geohash and queries the cities
 * table through the content resolver for the closest row on each side of that hash. It turns each
 * row into a parcelable City value with cursorToCity. The Cities and TimeZones interfaces declare
 * the tables and columns through annotations that the simple-provider base class reads.
 */
package com.pririrex.libs.app_widgets.weather.providers;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.pririrex.libs.app_widgets.weather.R;

import bratania.android.geohash12.Geohash12;
import bratania.android.simpleprovider.SimpleContract;
import bratania.android.simpleprovider.SimpleProvider;
import bratania.android.simpleprovider.annotation.Column;
import bratania.android.simpleprovider.annotation.Table;
import bratania.android.simpleprovider.database.BaseTable;
import bratania.android.simpleprovider.utils.Strings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OpenWeatherMapCitiesProvider extends SimpleProvider {

    /**
     * Serves both as the provider's database name and as the copy target in onPrepareDatabase, so
     * the two always point to the same file.
     */
    private static final String DB_FILE_NAME =
            "weather-app-widget.open-weather-map-cities" + ".3de48709-aa4a-4b07-8f7f-f3a76b854a66";

    @Override
    protected String getDatabaseFileName() {
        return DB_FILE_NAME;
    }

    @Override
    protected void onPrepareDatabase() {
        File dbFile = getContext().getDatabasePath(DB_FILE_NAME);
        InputStream inputStream =
                new BufferedInputStream(getContext().getResources().openRawResource(R.raw.nw__weather_app_widget__open_weather_map_cities));
        try {
            // The bundled file is copied again when no copy exists, when the resource reports no
            // available bytes, or when the sizes differ by more than 1 KB. For example, a
            // 500,000-byte copy against 500,800 available bytes differs by 800 and is kept, while
            // against 502,000 bytes it differs by 2,000 and is replaced.
            boolean prepareDb = false;
            if (dbFile.isFile()) {
                final int DIFF = 1 * 1024 /* KB */;
                int available = inputStream.available();
                prepareDb = available <= 0 //
                        || /* Difference should not exceed 1KB */ Math.abs(dbFile.length() - available) > DIFF;
            } else prepareDb = true;

            if (prepareDb) {
                // Removes the outdated copy before the fresh one is written in its place.
                if (dbFile.exists()) //
                    dbFile.delete();

                // On a fresh install the database directory may not exist yet, and
                // FileOutputStream would then fail.
                if (!dbFile.getParentFile().isDirectory()) //
                    dbFile.getParentFile().mkdirs();

                try {
                    OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(dbFile));

                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        // read returns -1 at the end of the stream, which ends the copy; a count
                        // of zero writes nothing.
                        while ((count = inputStream.read(buffer)) >= 0) {
                            outputStream.write(buffer, 0, count);
                        }
                    } finally {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy leaves a partial file behind, so it is deleted here and the
                    // next preparation sees no file and copies again.
                    dbFile.delete();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds a nearest city from specified location.
     * <p/>
     * Note that the call to this method is blocking, so quite heavy. You should call this from background thread or
     * service.
     *
     * @param context   the context.
     * @param latitude  latitude of current location.
     * @param longitude longitude of current location.
     * @return a nearest city.
     */
    public static City findNearestCity(Context context, double latitude, double longitude) {
        // Cities are stored by integer geohash, so rows that are close in hash order are
        // candidates for being close on the ground. The nearest neighbour on each side of this
        // hash is compared.
        long geohash = Geohash12.encodeInt(latitude, longitude);
        String[] whereClauses = new String[]{
                Strings.join(Cities.COLUMN_INT_GEOHASH, "<=", geohash),
                Strings.join(Cities.COLUMN_INT_GEOHASH, ">", geohash),
        };
        // LIMIT is appended to the sort order so each query returns at most the single closest
        // row: the highest hash at or below, and the lowest hash above.
        String[] sortOrders = new String[]{
                Strings.join(Cities.COLUMN_INT_GEOHASH, "DESC", "LIMIT", 1),
                Strings.join(Cities.COLUMN_INT_GEOHASH, "LIMIT", 1),
        };
        Uri uri = SimpleContract.getContentUri(context, OpenWeatherMapCitiesProvider.class, Cities.class);
        City[] cities = new City[whereClauses.length];
        // Location.distanceBetween writes the distance in meters into element 0 of the array
        // passed to it, one array per side.
        float[][] results = new float[][]{ //
                new float[1], //
                new float[1], //
        };
        for (int i = 0; i < cities.length; ++i) {
            Cursor c = context.getContentResolver().query(uri, null, whereClauses[i], null, sortOrders[i]);
            try {
                // Past the first or last city in geohash order there is none on that side.
                if (!c.moveToFirst()) {
                    // Float.MAX_VALUE makes the other side win the comparison below.
                    results[i][0] = Float.MAX_VALUE;
                    continue;
                }
                cities[i] = cursorToCity(c);
                Location.distanceBetween(cities[i].latitude, cities[i].longitude, latitude, longitude, results[i]);
            } finally {
                c.close();
            }
        }

        // A tie picks the lower-side city; for distances of 1,200 and 800 meters the upper city is
        // returned. If neither query found a row, both values are MAX_VALUE and null is returned.
        return results[0][0] <= results[1][0] ? cities[0] : cities[1];
    }

    /**
     * Finds a nearest city from specified location.
     * <p/>
     * Read {@link #findNearestCity(Context, double, double)} for more information.
     * <p/>
     * <b>Note</b> that this method does not check if a location is valid (with latitude in range from {@code -90} to
     * {@code 90}, and with longitude in range from {@code -180} to {@code 180}).
     *
     * @param context  the context.
     * @param location location.
     * @return the city.
     */
    public static City findNearestCity(Context context, Location location) {
        return findNearestCity(context, location.getLatitude(), location.getLongitude());
    }

    public static City cursorToCity(Cursor c) {
        // The stored geohash is decoded back to coordinates, with element 0 used as latitude and
        // element 1 as longitude.
        double[] coords = Geohash12.decode(c.getLong(c.getColumnIndex(Cities.COLUMN_INT_GEOHASH)));

        return new City(c.getLong(c.getColumnIndex("_id")),
                c.getString(c.getColumnIndex(Cities.COLUMN_NAME)),
                c.getString(c.getColumnIndex(Cities.COLUMN_COUNTRY)),
                coords[0], coords[1],
                c.getLong(c.getColumnIndex(Cities.COLUMN_TZID)));
    }

    /**
     * Immutable city record that can be passed between components as a Parcelable.
     */
    public static class City implements Parcelable {
        public final long id;
        public final String name;
        public final String country;
        public final double latitude;
        public final double longitude;
        public final long tzid;

        public City(long id, String name, String country, double latitude, double longitude, long tzid) {
            this.id = id;
            this.name = name;
            this.country = country;
            this.latitude = latitude;
            this.longitude = longitude;
            this.tzid = tzid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The fields are written in the same order the Parcel constructor reads them, because
            // a Parcel is read back in sequence.
            out.writeLong(id);
            out.writeString(name);
            out.writeString(country);
            out.writeDouble(latitude);
            out.writeDouble(longitude);
            out.writeLong(tzid);
        }

        private City(Parcel p) {
            id = p.readLong();
            name = p.readString();
            country = p.readString();
            latitude = p.readDouble();
            longitude = p.readDouble();
            tzid = p.readLong();
        }

        public static final Creator<City> CREATOR = new Creator<City>() {
            @Override
            public City createFromParcel(Parcel source) {
                return new City(source);
            }

            @Override
            public City[] newArray(int size) {
                return new City[size];
            }
        };
    }

    /**
     * Columns of the bundled cities table; a position is stored only as the integer geohash, which
     * cursorToCity decodes.
     */
    @Table("cities")
    public interface Cities extends BaseTable {
        @Column(type = Column.Type.TEXT)
        String COLUMN_NAME = "name";
        @Column(type = Column.Type.TEXT)
        String COLUMN_COUNTRY = "country";
        @Column(type = Column.Type.INTEGER)
        String COLUMN_INT_GEOHASH = "int_geohash";
        @Column(type = Column.Type.INTEGER)
        String COLUMN_TZID = "tzid";
    }

    /**
     * Declares the time_zones table of the bundled database; nothing in this class queries it.
     */
    @Table("time_zones")
    public interface TimeZones extends BaseTable {
        @Column(type = Column.Type.TEXT)
        String COLUMN_ID = "id";
        @Column(type = Column.Type.INTEGER)
        String COLUMN_UTC_RAW_OFFSET = "utc_raw_offset";
    }
}
