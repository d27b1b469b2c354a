package com.pririrex.piptec.providers;

import bratania.android.simpleprovider.SimpleProvider;
import bratania.android.simpleprovider.annotation.Column;
import bratania.android.simpleprovider.annotation.Table;
import bratania.android.simpleprovider.database.BaseTable;

/**
 * The icons of the icon packs, which IconPacksService fills from the app's resources.
 */
public class IconPacksProvider extends SimpleProvider {

    @Override
    protected String getDatabaseFileName() {
        return "icon-packs.sqlite";
    }

    /**
     * One row per icon of a pack.
     */
    @Table("IconPacks")
    public interface IconPacks extends BaseTable {
        /**
         * Index of the pack in {@code R.array.icon_packs}, or -1 for the default pack.
         */
        @Column(type = Column.Type.INTEGER)
        String COLUMN_GROUP_ID = "group_id";
        /**
         * Display name, made from the drawable's name.
         */
        @Column(type = Column.Type.TEXT)
        String COLUMN_NAME = "name";
        /**
         * The drawable's resource id.
         */
        @Column(type = Column.Type.INTEGER)
        String COLUMN_RES_ID = "res_id";
    }
}
