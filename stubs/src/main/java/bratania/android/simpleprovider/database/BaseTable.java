package bratania.android.simpleprovider.database;

/**
 * Stand-in for the unserved simpleprovider library: the base of table interfaces; every table
 * has this id column first.
 */
public interface BaseTable {
    String _ID = "_id";
}
