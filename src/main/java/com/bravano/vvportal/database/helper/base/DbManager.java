/*
 * Applies DatabaseWrapperManager's counted sharing to the main database file and overrides only
 * the open helper and the wrapper type. openDatabase therefore hands out DbSession objects, and
 * the open count is kept apart from the content database's. The nested helper creates every main
 * table on a fresh install. On upgrade it reads the company and app identifiers from
 * client_setting before any schema change, escapes them as SQL literals and passes them to the
 * category and channel steps.
 */
package com.bravano.vvportal.database.helper.base;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.database.core.db.DatabaseWrapperManager;
import com.bravano.vvportal.db.migration.AlipayTable;
import com.bravano.vvportal.db.migration.ApiRequestTable;
import com.bravano.vvportal.db.migration.AppTable;
import com.bravano.vvportal.db.migration.BookDetailTable;
import com.bravano.vvportal.db.migration.BookShelfTable;
import com.bravano.vvportal.db.migration.BookTable;
import com.bravano.vvportal.db.migration.BuyRecordSchema;
import com.bravano.vvportal.db.migration.CategoryChildDropTable;
import com.bravano.vvportal.db.migration.CategoryChildNewTable;
import com.bravano.vvportal.db.migration.CategoryNewTable;
import com.bravano.vvportal.db.migration.CategoryTable;
import com.bravano.vvportal.db.migration.ChannelCoverTable;
import com.bravano.vvportal.db.migration.ChannelTable;
import com.bravano.vvportal.db.migration.ClientSettingTable;
import com.bravano.vvportal.db.migration.DeviceTable;
import com.bravano.vvportal.db.migration.MemberTable;
import com.bravano.vvportal.db.migration.MessageTable;
import com.bravano.vvportal.db.migration.NewsPraiseTable;
import com.bravano.vvportal.db.migration.PageColumnTable;
import com.bravano.vvportal.db.migration.PeriodGoodsTable;
import com.bravano.vvportal.db.migration.ReadRecordTable;
import com.bravano.vvportal.db.migration.RelWebUrlBookTable;
import com.bravano.vvportal.db.migration.RelWebUrlSeriesTable;
import com.bravano.vvportal.db.migration.SearchRecordTable;
import com.bravano.vvportal.db.migration.SearchTable;
import com.bravano.vvportal.db.migration.SeriesChannelApiTimeTable;
import com.bravano.vvportal.db.migration.SeriesChannelNameTable;
import com.bravano.vvportal.db.migration.SeriesTable;
import com.bravano.vvportal.db.migration.ServiceTable;
import com.bravano.vvportal.db.migration.WebUrlTable;
import com.bravano.vvportal.microlib.database.tables.BookExtendSchema;
import com.bravano.vvportal.statistic.StatisticSchema;

/**
 * Opens the main database, counting opens as DatabaseWrapperManager does.
 */
public class DbManager extends DatabaseWrapperManager {

    /**
     * This field is separate from the base class's static field, so DbManager.getInstance and
     * DatabaseWrapperManager.getInstance return two different managers.
     */
    private static DbManager instance;

    private DbManager() {
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    @Override
    public DbSession openDatabase() {
        // The cast holds because wrap below returns a DbSession and the base class returns
        // whatever wrap produced.
        return (DbSession) super.openDatabase();
    }

    @Override
    protected SQLiteOpenHelper createOpenHelper(Context context) {
        return new MainOpenHelper(context);
    }

    @Override
    protected DbSession wrap(SQLiteDatabase database) {
        // The narrower return type is allowed because DbSession is a subclass of DatabaseWrapper,
        // so the base class can store it.
        return new DbSession(database);
    }

    private static class MainOpenHelper extends SQLiteOpenHelper {

        MainOpenHelper(Context context) {
            // This is a different file from the content database, so each file keeps its own
            // schema and stored version.
            super(context, "vvportal.db", null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            AlipayTable.createAlipayTable(db);
            ApiRequestTable.createTable(db);
            // The default rows go in right after their table is created, inside the transaction
            // that SQLiteOpenHelper wraps around onCreate.
            ApiRequestTable.insertDefaultRows(db);
            AppTable.createTable(db);
            BookDetailTable.createTable(db);
            BookShelfTable.createTable(db);
            BookTable.createTable(db);
            BuyRecordSchema.createBuyRecordTable(db);
            CategoryNewTable.createCategoryNewTableCompanyFirst(db);
            CategoryChildNewTable.createCategoryChildNewTableAppFirst(db);
            ChannelTable.recreateChannelTables(db);
            ChannelCoverTable.createChannelCoverTable(db);
            ClientSettingTable.createClientSettingTable(db);
            DeviceTable.createDeviceTable(db);
            MemberTable.createMemberTable(db);
            MessageTable.createMessageTable(db);
            NewsPraiseTable.createNewsPraiseTable(db);
            PageColumnTable.createPageColumnTable(db);
            PeriodGoodsTable.createPeriodGoodsTable(db);
            ReadRecordTable.createReadRecordTable(db);
            RelWebUrlBookTable.createRelWebUrlBookTable(db);
            RelWebUrlSeriesTable.createRelWebUrlSeriesTable(db);
            SearchRecordTable.createSearchRecordTable(db);
            SearchTable.createSearchTable(db);
            SeriesChannelApiTimeTable.createSeriesChannelApiTimeTable(db);
            SeriesChannelApiTimeTable.createSeriesChannelApiTimeNewTable(db);
            SeriesChannelNameTable.createTable(db);
            SeriesTable.createTable(db);
            ServiceTable.createTable(db);
            WebUrlTable.createTable(db);
            BookExtendSchema.createTable(db);
            StatisticSchema.createTables(db);
        }

        /**
         * Takes a version-1 database to version 2. The company and app columns that the category
         * and channel tables gain take the client_setting row's values as their default, 0 and ''
         * when there is no row. The identifiers go into the SQL text as string literals.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // These are the values used when client_setting has no row: company 0, and the quoted
            // empty SQL literal '' for each identifier, so they match the escaped values below.
            int companyId = 0;
            String companyIdentifier = "''";
            String appIdentifier = "''";
            // client_setting is read before any step below changes a table.
            Cursor cursor = db.rawQuery("SELECT company_id, company_identifier, app_identifier FROM client_setting", null);
            if (cursor.moveToFirst()) {
                companyId = cursor.getInt(0);
                // sqlEscapeString wraps the value in single quotes and doubles any quote inside
                // it, so ab'c becomes 'ab''c' and can sit in the SQL text as a literal.
                companyIdentifier = DatabaseUtils.sqlEscapeString(cursor.getString(1));
                appIdentifier = DatabaseUtils.sqlEscapeString(cursor.getString(2));
            }
            // Only the first row was read, and the cursor is closed before the schema steps begin.
            cursor.close();

            // The steps run in this fixed order inside the transaction that SQLiteOpenHelper wraps
            // around onUpgrade. A step that throws rolls back all of them, and the stored version
            // stays at 1.
            BookTable.addSaleNumColumns(db);
            BookTable.addIntroColumns(db);
            BookTable.addShortNameColumn(db);
            BookTable.addBookIdIndex(db);
            BookTable.addViewTypeColumn(db);
            BookTable.addValidPeriodColumn(db);
            BookTable.addTrialPageAndTypeColumns(db);
            BuyRecordSchema.addPeriodGoodsIdAndStartTime(db);
            BuyRecordSchema.addValidPeriodAndExpirationTime(db);
            BuyRecordSchema.addGoodsType(db);
            AlipayTable.addPayOrderColumns(db);
            // The cover column is added to the old category table just before dropCategoryTable
            // removes it. The new category tables are created only after both drops.
            CategoryTable.addCategoryCoverUrlColumn(db);
            CategoryTable.dropCategoryTable(db);
            CategoryChildDropTable.dropCategoryChildTable(db);
            CategoryNewTable.createCategoryNewTable(db);
            CategoryNewTable.addCompanyAndAppColumns(db, companyId, companyIdentifier, appIdentifier);
            CategoryChildNewTable.createCategoryChildNewTable(db);
            CategoryChildNewTable.addCompanyAndAppColumns(db, companyId, companyIdentifier, appIdentifier);
            ChannelTable.addPageAndSplitColumns(db);
            // The parameter order differs from the category calls: app identifier, then company
            // identifier, then company id.
            ChannelTable.addCompanyAndAppColumns(db, appIdentifier, companyIdentifier, companyId);
            ChannelTable.addPageLineCountColumn(db);
            ChannelTable.addSecondNameAndSplitColumns(db);
            ChannelTable.addInsideSplitAndViewColumns(db);
            ClientSettingTable.addSpeedOssUrlColumn(db);
            MemberTable.addCanvasserColumn(db);
            MessageTable.addPeriodGoodsIdColumn(db);
            NewsPraiseTable.createNewsPraiseTableWithIndex(db);
            NewsPraiseTable.dropNewsPraiseIndex(db);
            SeriesTable.addAppIdColumn(db);
            SeriesTable.addShortNameColumn(db);
            SeriesTable.addIntroAndPageIdColumns(db);
            SeriesTable.createPageIndex(db);
            SeriesTable.addValidPeriodColumn(db);
            ServiceTable.addTypeColumn(db);
            WebUrlTable.createLegacyTable(db);
            WebUrlTable.addDisplayColumns(db);
            WebUrlTable.addBookIdAndBgmUrl(db);
            WebUrlTable.addCreateTimeColumn(db);
            WebUrlTable.addBgmColumns(db);
            // onCreate calls this too, so fresh files and upgraded files both end up with this
            // table.
            SeriesChannelApiTimeTable.createSeriesChannelApiTimeNewTable(db);
            ApiRequestTable.insertRefreshRow(db);
            BookExtendSchema.createTableV1(db);
            BookExtendSchema.addTryUseColumns(db);
            SeriesChannelNameTable.createTable(db);
            // This is the only step here that takes no database argument.
            SeriesChannelNameTable.syncSeries();
        }
    }
}
