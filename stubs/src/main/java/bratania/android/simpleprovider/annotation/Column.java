package bratania.android.simpleprovider.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the unserved simpleprovider library: marks a String constant of a table interface
 * as a column; the constant's value is the column's name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /**
     * SQLite column types.
     */
    enum Type {
        INTEGER, REAL, TEXT, BLOB
    }

    Type type();

    /**
     * A row with the same value replaces the row that has it.
     */
    boolean unique() default false;
}
