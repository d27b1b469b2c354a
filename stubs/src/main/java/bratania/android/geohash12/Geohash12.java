package bratania.android.geohash12;

/**
 * Stand-in for the unserved geohash12 library: a 12-character geohash as a 60-bit integer, its
 * bits alternating longitude and latitude halvings, longitude first. Places near each other share
 * leading bits, so they sort near each other.
 */
public final class Geohash12 {

    private static final int BITS = 60;

    private Geohash12() {
    }

    public static long encodeInt(double latitude, double longitude) {
        double[] lat = {-90, 90};
        double[] lon = {-180, 180};
        long hash = 0;
        for (int i = 0; i < BITS; i++) {
            double[] range = i % 2 == 0 ? lon : lat;
            double value = i % 2 == 0 ? longitude : latitude;
            double mid = (range[0] + range[1]) / 2;
            hash <<= 1;
            if (value >= mid) {
                hash |= 1;
                range[0] = mid;
            } else range[1] = mid;
        }
        return hash;
    }

    /**
     * @return {latitude, longitude} of the centre of the hash's cell.
     */
    public static double[] decode(long hash) {
        double[] lat = {-90, 90};
        double[] lon = {-180, 180};
        for (int i = 0; i < BITS; i++) {
            double[] range = i % 2 == 0 ? lon : lat;
            double mid = (range[0] + range[1]) / 2;
            if (((hash >>> (BITS - 1 - i)) & 1) == 1) range[0] = mid;
            else range[1] = mid;
        }
        return new double[]{(lat[0] + lat[1]) / 2, (lon[0] + lon[1]) / 2};
    }
}
